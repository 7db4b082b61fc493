/* Stand-in for Google Play services' LocationServices. */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
	/**
	 * A plain Object in this stub, unlike Play services' Api.
	 */
	public static final Object API = new Object();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
		return new FusedLocationProviderClient(activity);
	}
}
