/*
 * Stand-in for Google Play services' FusedLocationProviderApi. It hands on to the platform's
 * LocationManager: updates come from the GPS provider at the request's interval, on the main
 * looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.intervalMillis, 0,
				platformListener, Looper.getMainLooper());
		client.addUpdates(platformListener);
	}
}
