// Stand-in for Google Play services' PlusClient (com.google.android.gms.plus). The app only declares a
// field of this type; it uses GoogleApiClient and Plus instead.
package com.google.android.gms.plus;

public class PlusClient {
}
