/*
 * Stand-in for Google Play services' FusedLocationProviderClient. The last location is the
 * platform's last known GPS fix.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
	private final Context context;

	FusedLocationProviderClient(Context context) {
		this.context = context;
	}

	public Task<Location> getLastLocation() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
	}
}
