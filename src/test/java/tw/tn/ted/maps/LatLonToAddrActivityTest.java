/*
 * Drives the coordinates-to-address screen: latitude and longitude typed into two fields, then the
 * search button, with the map marker, zoom and address label checked, along with input-error
 * dialogs, navigation and Street View intents, and the permission flow. start() grants location
 * first, so only the last test sees the permission request. Typed coordinates are saved in
 * configOption and come back in a new activity.
 */
package tw.tn.ted.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LatLonToAddrActivityTest {

	private LatLonToAddrActivity start() {
		Device.grantLocation();
		LatLonToAddrActivity screen = Robolectric.buildActivity(LatLonToAddrActivity.class).setup().get();
		Device.wait(10);
		return screen;
	}

	/**
	 * Clicks without idling; checks that need posted work to have run go through Device.map, which
	 * idles the main looper.
	 */
	private static void search(LatLonToAddrActivity screen, String lat, String lon) {
		((EditText) screen.findViewById(R.id.latlontoaddr_edt1)).setText(lat);
		((EditText) screen.findViewById(R.id.latlontoaddr_edt2)).setText(lon);
		screen.findViewById(R.id.latlontoaddr_bt1).performClick();
	}

	private static String label(LatLonToAddrActivity screen) {
		return ((TextView) screen.findViewById(R.id.latlontoaddr_tv3)).getText().toString();
	}

	@Test
	public void findsTheAddressOfTypedCoordinatesAndKeepsThem() {
		LatLonToAddrActivity screen = start();
		// A found address: one marker at the typed point, zoom 15, and the label "Address:"
		// followed by the address.
		search(screen, "25.0339639", "121.5644722");
		GoogleMap map = Device.map(screen, R.id.latlontoaddr_map);
		assertEquals(1, map.getMarkers().size());
		assertEquals(Device.TAIPEI_101_ADDRESS, map.getMarkers().get(0).getSnippet());
		assertEquals(25.0339639, map.getMarkers().get(0).getPosition().latitude, 0);
		assertEquals(15f, map.getZoom(), 0);
		assertEquals("Address:" + Device.TAIPEI_101_ADDRESS, label(screen));

		// A fresh activity refills both fields with the last typed values.
		screen = start();
		assertEquals("25.0339639", ((EditText) screen.findViewById(R.id.latlontoaddr_edt1)).getText().toString());
		assertEquals("121.5644722", ((EditText) screen.findViewById(R.id.latlontoaddr_edt2)).getText().toString());
	}

	@Test
	public void acceptsOnlyDigitsWithOneDot() {
		LatLonToAddrActivity screen = start();
		// Spaces inside or around a number are accepted and dropped: " 25.03 39639" is saved as
		// 25.0339639.
		search(screen, " 25.03 39639", "121.5644722 ");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, Device.map(screen, R.id.latlontoaddr_map).getMarkers().size());
		assertEquals("25.0339639", start().configOption.getString("LatLonToAddrActivityLat", ""));

		// Rejected in turn: an empty latitude, a minus sign, a letter, and two dots.
		String[][] bad = { { "", "121.5" }, { "-25.03", "121.5" }, { "25.03", "121.5E" }, { "25.0.3", "121" } };
		for (String[] entry : bad) {
			// Reset so each case checks its own dialog and not one left from the case before.
			ShadowAlertDialog.reset();
			search(screen, entry[0], entry[1]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Latitude and longitude error", shadowOf(dialog).getTitle());
			assertEquals("Enter digits with at most one dot: latitude 0 to 90, longitude 0 to 180.", shadowOf(dialog).getMessage());
		}
	}

	@Test
	public void showsNoAddressTextAndNoServiceFallback() {
		LatLonToAddrActivity screen = start();
		// Latitude 95 reaches the lookup; the result is the service-unavailable text, and the zoom
		// is 14 rather than 15.
		search(screen, "95", "121");
		GoogleMap map = Device.map(screen, R.id.latlontoaddr_map);
		assertEquals("Service unavailable", map.getMarkers().get(0).getSnippet());
		assertEquals(14f, map.getZoom(), 0);
		assertEquals("Address:Service unavailable", label(screen));

		// A point with no address; the map holds one marker, so the search replaced the earlier
		// one.
		search(screen, "10", "10");
		assertEquals(1, map.getMarkers().size());
		assertEquals("No address found", map.getMarkers().get(0).getSnippet());
		assertEquals("Address:No address found", label(screen));
	}

	@Test
	public void navigationAndStreetViewGoToTheTarget() {
		LatLonToAddrActivity screen = start();
		// With no target yet, navigation only toasts and starts no activity.
		screen.findViewById(R.id.latlontoaddr_nav).performClick();
		assertEquals("Search for a place or tap a marker first.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		search(screen, "25.0339639", "121.5644722");
		screen.findViewById(R.id.latlontoaddr_nav).performClick();
		Intent navigation = shadowOf(screen).getNextStartedActivity();
		assertEquals("google.navigation:q=25.0339639,121.5644722", navigation.getDataString());
		// Navigation is pinned to the Google Maps app package.
		assertEquals("com.google.android.apps.maps", navigation.getPackage());
		screen.findViewById(R.id.latlontoaddr_stv1).performClick();
		assertEquals("google.streetview:cbll=25.0339639,121.5644722", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void markerTapSetsTheTargetAndMyLocationButtonSearchesAgain() {
		LatLonToAddrActivity screen = start();
		search(screen, "25.0339639", "121.5644722");
		GoogleMap map = Device.map(screen, R.id.latlontoaddr_map);
		Marker place = map.getMarkers().get(0);
		// Clearing the target shows that the Street View link below comes from the marker tap, not
		// from the search.
		screen.StreeViewlatLng = null;
		map.clickMarker(place);
		assertTrue(place.isInfoWindowShown());
		screen.findViewById(R.id.latlontoaddr_stv1).performClick();
		assertEquals("google.streetview:cbll=25.0339639,121.5644722", shadowOf(screen).getNextStartedActivity().getDataString());
		// Tapping the info window opens Street View at the same point.
		map.clickInfoWindow(place);
		assertEquals("google.streetview:cbll=25.0339639,121.5644722", shadowOf(screen).getNextStartedActivity().getDataString());

		((EditText) screen.findViewById(R.id.latlontoaddr_edt1)).setText("25.0477505");
		((EditText) screen.findViewById(R.id.latlontoaddr_edt2)).setText("121.5170599");
		// The button looks up the coordinates now in the fields: the typed Main Station point
		// gives its address.
		map.clickMyLocationButton();
		assertEquals(Device.MAIN_STATION_ADDRESS, map.getMarkers().get(0).getSnippet());
	}

	@Test
	public void asksForLocationPermissionAndTurnsOnMyLocationOnceGranted() {
		LatLonToAddrActivity screen = Robolectric.buildActivity(LatLonToAddrActivity.class).setup().get();
		Device.wait(10);
		// Without start(), location is not granted, so the screen asks for both location
		// permissions.
		assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);
		Device.grantLocation(screen);
		search(screen, "25.0339639", "121.5644722");
		GoogleMap map = Device.map(screen, R.id.latlontoaddr_map);
		map.clear();
		map.clickMyLocationButton();
		assertEquals(Device.TAIPEI_101_ADDRESS, map.getMarkers().get(0).getSnippet());
	}
}
