// Stand-in for ActionView's BackAction (com.app.ashish.custumUi.action): an arrow pointing left.
package com.app.ashish.custumUi.action;

public class BackAction extends Action {
	public BackAction() {
		super(new float[] { 0.45f, 0.1f, 0.05f, 0.5f, 0.05f, 0.5f, 1f, 0.5f, 0.45f, 0.9f, 0.05f, 0.5f });
	}
}
