// Stand-in for the actions of ActionView (com.app.ashish.custumUi.action): an action is drawn as three
// line segments, x1 y1 x2 y2 each, in a unit square.
package com.app.ashish.custumUi.action;

public abstract class Action {
	private final float[] lineData;

	protected Action(float[] lineData) {
		this.lineData = lineData;
	}

	public float[] getLineData() {
		return lineData;
	}
}
