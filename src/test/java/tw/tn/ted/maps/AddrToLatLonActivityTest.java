/*
 * Drives the address-to-coordinates screen through its widgets: a search mode and a range from two
 * spinners, a place name, and the search button. The tests then check map markers, zoom, the
 * coordinate label, dialogs, toasts and started intents. Device supplies the location grant, GPS
 * fixes and the map, and its waits let work posted to the main looper run before each check. A
 * search with no device fix gives the service-unavailable text, and the query and spinner
 * positions outlive the activity.
 */
package tw.tn.ted.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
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
public class AddrToLatLonActivityTest {

	/**
	 * Location is granted before the activity is built so its setup can use it at once; the 10 ms
	 * idle lets work posted during setup run.
	 */
	private AddrToLatLonActivity start() {
		Device.grantLocation();
		AddrToLatLonActivity screen = Robolectric.buildActivity(AddrToLatLonActivity.class).setup().get();
		Device.wait(10);
		return screen;
	}

	/**
	 * Spinner selection listeners are delivered through the looper, so the idle lets them run
	 * before the text is set and the button clicked.
	 */
	private static void search(AddrToLatLonActivity screen, int mode, int range, String name) {
		((Spinner) screen.findViewById(R.id.addrtolatlon_sp1)).setSelection(mode);
		((Spinner) screen.findViewById(R.id.range_sp)).setSelection(range);
		Device.wait(10);
		((EditText) screen.findViewById(R.id.addrtolatlon_edt1)).setText(name);
		screen.findViewById(R.id.addrtolatlon_bt1).performClick();
		Device.wait(10);
	}

	private static String label(AddrToLatLonActivity screen) {
		return ((TextView) screen.findViewById(R.id.addrtolatlon_latlon)).getText().toString();
	}

	@Test
	public void findsNumberedMatchesNearTheDevice() {
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1]);
		AddrToLatLonActivity screen = start();
		assertEquals("Taipei 101", ((EditText) screen.findViewById(R.id.addrtolatlon_edt1)).getText().toString());
		// Mode 0 and range 0 near the device: the match is numbered "Position 1" and the device
		// gets its own marker after it, hence two markers.
		search(screen, 0, 0, "Taipei 101");
		GoogleMap map = Device.map(screen, R.id.addrtolatlon_map);
		assertEquals(2, map.getMarkers().size());
		assertEquals("Taipei 101 Position 1", map.getMarkers().get(0).getTitle());
		assertEquals(Device.TAIPEI_101_ADDRESS, map.getMarkers().get(0).getSnippet());
		assertEquals("My location", map.getMarkers().get(1).getTitle());
		// Zoom 13 for this search, against 15 for the single match found in mode 1.
		assertEquals(13f, map.getZoom(), 0);
		assertEquals("Lat: 25.0339639    Lon: 121.5644722\nAddress:" + Device.TAIPEI_101_ADDRESS, label(screen));
		screen.findViewById(R.id.addrtolatlon_nav).performClick();
		assertEquals("google.navigation:q=25.0339639,121.5644722", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void rangeSpinnerSetsTheSearchBox() {
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1]);
		AddrToLatLonActivity screen = start();
		GoogleMap map = Device.map(screen, R.id.addrtolatlon_map);
		// Taipei places 0.4 to 0.8 km, 2.5 to 4.8 km and 6.5 km from the device, and more beyond.
		int[] markers = { 4, 4, 7, 8 };
		// The same screen and map serve all four searches; each count is for one search alone,
		// since a search clears the map first, as the hand-added marker in
		// failureShowsNoServiceAndNoAddressText shows.
		for (int range = 0; range < 4; range++) {
			search(screen, 0, range, "taipei");
			assertEquals("range position " + range, markers[range], map.getMarkers().size());
		}
	}

	@Test
	public void findsOneMatchAnywhereAndKeepsTheChoices() {
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1]);
		AddrToLatLonActivity screen = start();
		// Mode 1 with range 2: the range spinner is hidden and the single match is shown at zoom
		// 15.
		search(screen, 1, 2, "Chihkan");
		assertEquals(View.GONE, screen.findViewById(R.id.range_sp).getVisibility());
		GoogleMap map = Device.map(screen, R.id.addrtolatlon_map);
		assertEquals(1, map.getMarkers().size());
		assertEquals("Search position", map.getMarkers().get(0).getTitle());
		assertEquals(15f, map.getZoom(), 0);
		assertEquals(22.9975, map.getCameraTarget().latitude, 0);
		String tvString = "Lat: 22.9975    Lon: 120.2025\nAddress:No. 212, Section 2, Minzu Road, West Central District, Tainan City 700";
		assertEquals(tvString, label(screen));
		shadowOf(screen).clickMenuItem(R.id.menu_share);
		// The share menu starts a chooser; the shared text is in the intent it wraps under
		// EXTRA_INTENT.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Search position\n" + tvString
				+ "\nGoogle Map URL\nhttps://maps.google.com/maps/place/?q=22.9975,120.2025\n"));

		// A second activity starts with the last query, mode and range, so they are kept beyond
		// the first instance.
		screen = start();
		assertEquals("Chihkan", ((EditText) screen.findViewById(R.id.addrtolatlon_edt1)).getText().toString());
		assertEquals(1, ((Spinner) screen.findViewById(R.id.addrtolatlon_sp1)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) screen.findViewById(R.id.range_sp)).getSelectedItemPosition());
	}

	@Test
	public void failureShowsNoServiceAndNoAddressText() {
		// No fix is set in this test, so the first search has no device location to work from.
		AddrToLatLonActivity screen = start();
		GoogleMap map = Device.map(screen, R.id.addrtolatlon_map);
		// A marker added by hand shows that a failed search still clears the map.
		map.addMarker(new com.google.android.gms.maps.model.MarkerOptions());
		search(screen, 0, 0, "Taipei");
		assertTrue(map.getMarkers().isEmpty());
		assertEquals("Service unavailable", label(screen));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getTitle());
		assertEquals("Service unavailable\nThe place name may be wrong.", shadowOf(dialog).getMessage());

		// With a fix at a point that has no address, range 3 draws only the device marker,
		// carrying the no-address snippet.
		Device.fix(10, 10);
		search(screen, 0, 3, "Taipei");
		assertEquals(1, map.getMarkers().size());
		assertEquals("My location", map.getMarkers().get(0).getTitle());
		assertEquals("No address found", map.getMarkers().get(0).getSnippet());
	}

	@Test
	public void markerTapFillsTheLabelAndSetsTheTarget() {
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1]);
		AddrToLatLonActivity screen = start();
		// Before any search or marker tap there is no target, so navigation only shows a toast.
		screen.findViewById(R.id.addrtolatlon_nav).performClick();
		assertEquals("Search for a place or tap a marker first.", ShadowToast.getTextOfLatestToast());

		search(screen, 0, 3, "Main Station");
		GoogleMap map = Device.map(screen, R.id.addrtolatlon_map);
		// Index 1 is the device marker, drawn after the match as in the first test.
		Marker me = map.getMarkers().get(1);
		map.clickMarker(me);
		assertTrue(me.isInfoWindowShown());
		assertEquals("Lat: 25.0339639    Lon: 121.5644722\nAddress:" + Device.TAIPEI_101_ADDRESS, label(screen));
		screen.findViewById(R.id.addrtolatlon_stv1).performClick();
		assertEquals("google.streetview:cbll=25.0339639,121.5644722", shadowOf(screen).getNextStartedActivity().getDataString());

		// After clearing, the my-location button redraws the markers; the first snippet is the
		// Main Station address from the last query.
		map.clear();
		map.clickMyLocationButton();
		Device.wait(10);
		assertEquals(Device.MAIN_STATION_ADDRESS, map.getMarkers().get(0).getSnippet());
	}

	@Test
	public void searchesBeforeLocationIsGrantedAndFullyOnceItIs() {
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1]);
		// Built without granting location first, unlike start().
		AddrToLatLonActivity screen = Robolectric.buildActivity(AddrToLatLonActivity.class).setup().get();
		Device.wait(10);
		search(screen, 0, 3, "Main Station");
		assertEquals("no device location yet", "Service unavailable", label(screen));

		// Delivers the grant through the screen's permission callback, as the dialog would.
		Device.grantLocation(screen);
		GoogleMap map = Device.map(screen, R.id.addrtolatlon_map);
		map.clickMyLocationButton();
		Device.wait(10);
		assertEquals(2, map.getMarkers().size());
		map.clickMarker(map.getMarkers().get(1));
		assertEquals("Lat: 25.0339639    Lon: 121.5644722\nAddress:" + Device.TAIPEI_101_ADDRESS, label(screen));
	}
}
