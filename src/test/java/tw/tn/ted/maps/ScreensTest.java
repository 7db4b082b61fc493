/*
 * Runs the same checks of map type, banner and menu against several screens. For map type it
 * starts three screens, clicks their radio buttons and reads the GoogleMap stub's type, then
 * starts a fresh instance of each to see the choice come back. For the menu, each of four screens
 * is first brought to a known location and then passed to checkMenuAndBanner. start() builds every
 * screen and waits before any check reads it.
 */
package tw.tn.ted.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the four location screens share: the map type choice, the menu and the banner. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * setup() takes the activity through create, start and resume. Device.wait(1500) then runs
	 * before the activity is returned.
	 */
	private static <T extends FragmentActivity> T start(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		Device.wait(1500);
		return activity;
	}

	@Test
	public void mapTypeIsChosenSavedAndRestoredPerScreen() {
		Class<?>[] screens = { MainActivity.class, LatLonToAddrActivity.class, AddrToLatLonActivity.class };
		// Each row holds, in order: the radio group, the satellite button (rb2), the terrain
		// button (rb3) and the map id. They are indexed 0 to 3 below.
		int[][] ids = { { R.id.rgMapType, R.id.rb2, R.id.rb3, R.id.map },
				{ R.id.latlontoaddr_rgMapType, R.id.latlontoaddr_rb2, R.id.latlontoaddr_rb3, R.id.latlontoaddr_map },
				{ R.id.addrtolatlon_rgMapType, R.id.addrtolatlon_rb2, R.id.addrtolatlon_rb3, R.id.addrtolatlon_map } };
		Device.grantLocation();
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			FragmentActivity screen = start((Class<FragmentActivity>) screens[i]);
			GoogleMap map = Device.map(screen, ids[i][3]);
			assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
			((RadioButton) screen.findViewById(ids[i][2])).performClick();
			assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
			((RadioButton) screen.findViewById(ids[i][1])).performClick();
			assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

			@SuppressWarnings("unchecked")
			FragmentActivity again = start((Class<FragmentActivity>) screens[i]);
			assertEquals(ids[i][1], ((RadioGroup) again.findViewById(ids[i][0])).getCheckedRadioButtonId());
			assertEquals(GoogleMap.MAP_TYPE_SATELLITE, Device.map(again, ids[i][3]).getMapType());
		}
		FragmentActivity other = start(MainActivity.class);
		// rb2 is the satellite choice MainActivity was given in its own pass of the loop.
		assertEquals("each screen keeps its own choice", R.id.rb2, ((RadioGroup) other.findViewById(R.id.rgMapType)).getCheckedRadioButtonId());
	}

	/**
	 * The order matters: the clipboard check compares against the text just shared, so share must
	 * run before copy. Both toast checks read only the latest toast, so each follows its own
	 * click.
	 */
	private static void checkMenuAndBanner(FragmentActivity screen, int bannerLayout, String subject, String text) {
		assertTrue(((LinearLayout) screen.findViewById(bannerLayout)).getChildAt(0) instanceof AdView);
		assertFalse(shadowOf(screen).getOptionsMenu().findItem(R.id.menu_setup).isVisible());
		assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.menu_share).isVisible());

		shadowOf(screen).clickMenuItem(R.id.menu_share);
		// getNextStartedActivity takes the intent off the started list, so the later up check sees
		// the next activity started.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(subject, share.getStringExtra(Intent.EXTRA_SUBJECT));
		String shared = share.getStringExtra(Intent.EXTRA_TEXT);
		// Only the leading lines are fixed, so the check uses startsWith. The whole text is the
		// failure message.
		assertTrue(shared, shared.startsWith(text));

		shadowOf(screen).clickMenuItem(R.id.menu_copytoclipboard);
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied clip must equal the shared text exactly.
		assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied to the clipboard...", ShadowToast.getTextOfLatestToast());

		shadowOf(screen).clickMenuItem(R.id.menu_refresh);
		assertEquals("Updating location...", ShadowToast.getTextOfLatestToast());

		shadowOf(screen).clickMenuItem(android.R.id.home);
		// Up navigation is expected to start MasterMain.
		assertEquals(MasterMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuSharesCopiesRefreshesAndGoesUpOnEveryScreen() {
		Device.grantLocation();
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1]);

		MainActivity main = start(MainActivity.class);
		checkMenuAndBanner(main, R.id.ly1, "Share", "My location\nLat: 25.0339639\nLon: 121.5644722\nGoogle Map URL\n");

		LatLonToAddrActivity latLon = start(LatLonToAddrActivity.class);
		((EditText) latLon.findViewById(R.id.latlontoaddr_edt1)).setText("25.0477505");
		((EditText) latLon.findViewById(R.id.latlontoaddr_edt2)).setText("121.5170599");
		// The typed coordinates are those of Taipei Main Station. Searching them makes the share
		// text describe that point instead of the device's Taipei 101 fix.
		latLon.findViewById(R.id.latlontoaddr_bt1).performClick();
		checkMenuAndBanner(latLon, R.id.latlontoaddr_ly1, "Searched location",
				"Search position\nLat: 25.0477505\nLon: 121.5170599\nGoogle Map URL\n");

		AddrToLatLonActivity addr = start(AddrToLatLonActivity.class);
		// Clicked with no address typed; the shared text is still expected to open with the
		// device's own fix.
		addr.findViewById(R.id.addrtolatlon_bt1).performClick();
		Device.wait(10);
		checkMenuAndBanner(addr, R.id.addrtolatlon_ly1, "Searched location", "My location\nLat: 25.0339639\n");

		ParaMetersActivity paras = start(ParaMetersActivity.class);
		checkMenuAndBanner(paras, R.id.parameters_ly1, "My parameters", "My parameters\nLat: 25.0339639\n");
	}
}
