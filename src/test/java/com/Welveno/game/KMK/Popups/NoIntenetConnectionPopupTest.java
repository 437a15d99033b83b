/*
 * Checks under Robolectric that NoIntenetConnectionPopup shows as the latest dialog, that its
 * window displays the view it was given, and that pressing back leaves it showing.
 */
package com.Welveno.game.KMK.Popups;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoIntenetConnectionPopupTest {

	@Test
	public void showsTheGivenViewAndIgnoresBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView view = new TextView(activity);
		NoIntenetConnectionPopup popup = new NoIntenetConnectionPopup(activity, view);
		popup.show();
		assertSame(popup, ShadowDialog.getLatestDialog());
		// The popup's decor view must be the root of the passed view, so that exact view is what
		// the popup's window displays.
		assertSame(popup.getWindow().getDecorView(), view.getRootView());
		popup.onBackPressed();
		assertTrue(popup.isShowing());
	}
}
