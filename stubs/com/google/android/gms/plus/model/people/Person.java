// Stand-in for Google Play services' Person (com.google.android.gms.plus.model.people).
package com.google.android.gms.plus.model.people;

public interface Person {
	String getId();

	String getDisplayName();

	String getUrl();

	Image getImage();

	interface Image {
		String getUrl();
	}
}
