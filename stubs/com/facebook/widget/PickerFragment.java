// Stand-in for the Facebook SDK 3.x PickerFragment (com.facebook.widget). The app only implements its
// OnDataChangedListener; it shows no picker, so the fragment itself is left out.
package com.facebook.widget;

import com.facebook.model.GraphObject;

public abstract class PickerFragment<T extends GraphObject> {
	public interface OnDataChangedListener {
		void onDataChanged(PickerFragment<?> fragment);
	}
}
