// Stand-in for ActionView's DrawerAction (com.app.ashish.custumUi.action): three bars.
package com.app.ashish.custumUi.action;

public class DrawerAction extends Action {
	public DrawerAction() {
		super(new float[] { 0f, 0.2f, 1f, 0.2f, 0f, 0.5f, 1f, 0.5f, 0f, 0.8f, 1f, 0.8f });
	}
}
