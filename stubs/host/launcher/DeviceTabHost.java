package launcher;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Part of the device stand-in: lets TabHost and its TabSpec run the framework's own code, as on a
 * device, in place of Robolectric's ShadowTabHost (which calls the tab listener again when the
 * current tab is selected, where a device does nothing).
 */
@Implements(TabHost.class)
public class DeviceTabHost extends org.robolectric.shadows.ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {}
}
