/*
 * Stand-in for Google Play services' FusedLocationProviderApi. It hands on to the platform's
 * LocationManager: updates come from the GPS provider at the request's interval, on the main
 * looper. Like the real API, it throws SecurityException while no location permission is granted.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		Context context = client.getContext();
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			throw new SecurityException("Location updates need ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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
