/*
 * Stand-in for Google Play services' FusedLocationProviderClient. The last location is the
 * platform's last known GPS fix; while no location permission is granted, the task fails with a
 * SecurityException, as the real client's does.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return Tasks.forException(new SecurityException("The last location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION"));
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
	}
}
