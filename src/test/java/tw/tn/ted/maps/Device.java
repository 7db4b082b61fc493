/*
 * Helpers for what the user and the device do in the tests: location grants on the Robolectric
 * application, GPS fixes through the shadow LocationManager, simulated time on the main looper,
 * and the GoogleMap held by a SupportMapFragment. The constants pair two Taipei coordinates with
 * the addresses the tests expect for them.
 */
package tw.tn.ted.maps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What a user or the device does in the tests: permissions, GPS fixes, time passing, the map shown. */
final class Device {
	static final double[] TAIPEI_101 = { 25.0339639, 121.5644722 };
	static final double[] MAIN_STATION = { 25.0477505, 121.5170599 };
	static final String TAIPEI_101_ADDRESS = "No. 7, Section 5, Xinyi Road, Xinyi District, Taipei City 110";
	static final String MAIN_STATION_ADDRESS = "No. 3, Beiping West Road, Zhongzheng District, Taipei City 100";

	static void grantLocation() {
		// Grants on the application, so every activity sees it; call it before building an
		// activity that checks permissions during setup.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** The user grants a screen's location request (code 206): the permissions, then the answer the dialog delivers. */
	static void grantLocation(Activity screen) {
		grantLocation();
		screen.onRequestPermissionsResult(206,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
	}

	static Location location(double latitude, double longitude, double altitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		// Stamps wall-clock time and elapsed realtime so the fix reads as current rather than
		// dated at zero.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** A GPS fix: sets the last known location and tells the registered listeners. */
	static void fix(double latitude, double longitude, double altitude) {
		shadowOf(locationManager()).simulateLocation(location(latitude, longitude, altitude));
	}

	static void fix(double latitude, double longitude) {
		fix(latitude, longitude, 0);
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static void wait(int millis) {
		// Advances the paused main looper's clock by the given time and runs every task due within
		// it, delayed ones included; wait(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static GoogleMap map(FragmentActivity activity, int fragmentId) {
		// One-element array, since the lambda can only capture an effectively final variable.
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
		// getMapAsync hands the map over through the main looper, so the callback has run only
		// after this idle; without it the method would return null.
		shadowOf(Looper.getMainLooper()).idle();
		return map[0];
	}
}
