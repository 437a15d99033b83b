// Stand-in for MobileAppTracker's MATGender (com.mobileapptracker).
package com.mobileapptracker;

public enum MATGender {
	MALE, FEMALE, UNKNOWN
}
