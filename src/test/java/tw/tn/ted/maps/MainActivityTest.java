/*
 * Exercises the device-location screen: with location granted and a GPS fix, the map shows one "My
 * location" marker, and both its snippet and the label carry the looked-up address. The tests
 * cover live fixes, the network-off and no-address texts, the end of first-fix polling, Street
 * View, marker taps, the my-location button and the permission request. Waits of 1500 ms give the
 * first-fix polling time to draw, and 100 ms waits let a live fix be drawn.
 */
package tw.tn.ted.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Location granted, the device at Taipei 101, and the first fix drawn. */
	private MainActivity startAtTaipei101() {
		Device.grantLocation();
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1]);
		// The fix is set before the activity starts, so it is already the last known location when
		// the screen first looks for one.
		MainActivity screen = start();
		Device.wait(1500);
		return screen;
	}

	private static String label(MainActivity screen) {
		return ((TextView) screen.findViewById(R.id.tv_locAddr)).getText().toString();
	}

	@Test
	public void drawsMyLocationFromFirstFixAndLiveUpdates() {
		MainActivity screen = startAtTaipei101();
		GoogleMap map = Device.map(screen, R.id.map);
		assertEquals(1, map.getMarkers().size());
		Marker me = map.getMarkers().get(0);
		assertEquals("My location", me.getTitle());
		assertEquals(Device.TAIPEI_101_ADDRESS, me.getSnippet());
		// The first fix is drawn at zoom 14.
		assertEquals(14f, map.getZoom(), 0);
		assertEquals("Lat: 25.0339639    Lon: 121.5644722\nAddress:" + Device.TAIPEI_101_ADDRESS, label(screen));

		// A user zoom of 17 that the next live fix must keep.
		map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(17));
		// The extra digits test the label's rounding: 25.04775051234 shows as 25.0477505, while
		// the camera target keeps the full value.
		Device.fix(25.04775051234, 121.5170599);
		Device.wait(100);
		assertEquals(1, map.getMarkers().size());
		assertEquals(Device.MAIN_STATION_ADDRESS, map.getMarkers().get(0).getSnippet());
		assertEquals("the user's zoom is kept", 17f, map.getZoom(), 0);
		assertEquals(25.04775051234, map.getCameraTarget().latitude, 0);
		assertEquals("Lat: 25.0477505    Lon: 121.5170599\nAddress:" + Device.MAIN_STATION_ADDRESS, label(screen));
	}

	@Test
	public void showsNoAddressTextAndNoServiceFallback() {
		Device.grantLocation();
		MainActivity screen = start();
		Device.wait(1500);
		GoogleMap map = Device.map(screen, R.id.map);
		// No fix yet: the refresh draws nothing, not even a point at 0,0.
		shadowOf(screen).clickMenuItem(R.id.menu_refresh);
		Device.wait(100);
		assertTrue(map.getMarkers().isEmpty());
		// Empty label: nothing is written without a fix.
		assertEquals("", label(screen));

		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the lookup cannot run, and the service-unavailable text is used.
		shadowOf(cm).setActiveNetworkInfo(null);
		Device.fix(11, 11);
		Device.wait(100);
		assertEquals("Service unavailable", map.getMarkers().get(0).getSnippet());
		// This fix is drawn at zoom 15, not the 14 seen after the first-fix poll in
		// drawsMyLocationFromFirstFixAndLiveUpdates.
		assertEquals(15f, map.getZoom(), 0);
		// Whole numbers print without decimals: 11 shows as "11".
		assertEquals("Lat: 11    Lon: 11\nAddress:Service unavailable", label(screen));

		// The saved network info is put back so the next lookup can reach the service.
		shadowOf(cm).setActiveNetworkInfo(network);
		Device.wait(1000);
		Device.fix(10, 10);
		Device.wait(100);
		assertEquals("No address found", map.getMarkers().get(0).getSnippet());
		assertEquals("Lat: 10    Lon: 10\nAddress:No address found", label(screen));
	}

	@Test
	public void firstFixPollingEndsAfterItsFirstAnswer() {
		MainActivity screen = startAtTaipei101();
		GoogleMap map = Device.map(screen, R.id.map);
		map.clear();
		// Unreported change of the last known location: only another poll could draw it.
		shadowOf(Device.locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER,
				Device.location(Device.MAIN_STATION[0], Device.MAIN_STATION[1], 0));
		// Three seconds is twice the 1500 ms startup wait, time enough for further polls had they
		// continued.
		Device.wait(3000);
		assertTrue(map.getMarkers().isEmpty());
	}

	@Test
	public void streetViewOpensAtTheDeviceLocation() {
		MainActivity screen = startAtTaipei101();
		// The Street View button opens an ACTION_VIEW intent at the device fix.
		screen.findViewById(R.id.stv1).performClick();
		Device.wait(10);
		Intent streetView = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, streetView.getAction());
		assertEquals("google.streetview:cbll=25.0339639,121.5644722", streetView.getDataString());

		GoogleMap map = Device.map(screen, R.id.map);
		// The device marker's info window opens the same link.
		map.clickInfoWindow(map.getMarkers().get(0));
		Device.wait(10);
		assertEquals("google.streetview:cbll=25.0339639,121.5644722", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void markerTapAndMyLocationButton() {
		MainActivity screen = startAtTaipei101();
		GoogleMap map = Device.map(screen, R.id.map);
		Marker me = map.getMarkers().get(0);
		map.clickMarker(me);
		assertTrue(me.isInfoWindowShown());

		// After clearing, the my-location button redraws the device marker from the current fix.
		map.clear();
		map.clickMyLocationButton();
		Device.wait(10);
		assertEquals(Device.TAIPEI_101_ADDRESS, map.getMarkers().get(0).getSnippet());
	}

	@Test
	public void asksForLocationPermissionAndStartsOnceGranted() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity screen = controller.get();
		Device.wait(1500);
		// Two permissions are requested, fine location first.
		assertTrue(shadowOf(screen).getLastRequestedPermission().requestedPermissions.length == 2);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		// Both denied: a toast names the fine-location permission.
		screen.onRequestPermissionsResult(206,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals("Permission denied for ACCESS_FINE_LOCATION!", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		Device.grantLocation(screen);
		// A grant shows no toast.
		assertNull(ShadowToast.getLatestToast());
		// The permission dialog pauses the screen; back from it, live updates and the my-location button work.
		controller.pause().resume();
		Device.wait(10);
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1]);
		Device.wait(100);
		GoogleMap map = Device.map(screen, R.id.map);
		// The live fix after resuming is drawn with its address.
		assertEquals(Device.TAIPEI_101_ADDRESS, map.getMarkers().get(0).getSnippet());
		map.clear();
		map.clickMyLocationButton();
		Device.wait(10);
		// The button draws exactly one marker.
		assertEquals(1, map.getMarkers().size());
	}
}
