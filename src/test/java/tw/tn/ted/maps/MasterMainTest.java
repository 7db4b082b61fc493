/*
 * Tests the start menu of five image buttons: each shows a second image while touched, four open
 * their screens after an interstitial ad, and the fourth opens the help page. Ads are spaced
 * through the static lastTimeAdShown_MasterMain, which the tests reset and read to see whether an
 * ad ran. The menu also warns at start when network or GPS is off, and back moves the task to the
 * back.
 */
package tw.tn.ted.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MasterMainTest {
	/**
	 * The image names and screens in the tests follow this order.
	 */
	private static final int[] BUTTONS = { R.id.newimgb1, R.id.newimgb2, R.id.newimgb3, R.id.newimgb4, R.id.newimgb5 };

	@Before
	public void noAdYet() {
		// The field is static, so a value left by one test would carry into the next; 0 lets the
		// first click show an ad.
		MasterMain.lastTimeAdShown_MasterMain = 0;
	}

	private MasterMain start() {
		MasterMain menu = Robolectric.buildActivity(MasterMain.class).setup().get();
		Device.wait(800);
		return menu;
	}

	/** The drawable resource that the button's 60x60 bitmap was scaled from. */
	private static String image(ImageButton button) {
		// The cast expects the button to hold a BitmapDrawable; the width check pins the 60-pixel
		// scaling.
		android.graphics.Bitmap bitmap = ((BitmapDrawable) button.getDrawable()).getBitmap();
		assertEquals(60, bitmap.getWidth());
		String description = shadowOf(bitmap).getDescription();
		// The shadow's description names the source resource; 9 is the length of "drawable/", so a
		// description containing "drawable/help at ..." yields help.
		return description.substring(description.indexOf("drawable/") + 9, description.indexOf(" at "));
	}

	private static void touch(ImageButton button, int action) {
		// A single event at x 30, y 30, with down time and event time 0.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 30, 30, 0));
	}

	@Test
	public void buttonsShowPressedImageWhileTouched() {
		MasterMain menu = start();
		String[] images = { "myloc", "latlontoaddr", "addrtolatlon", "help", "myparas" };
		for (int i = 0; i < BUTTONS.length; i++) {
			ImageButton button = menu.findViewById(BUTTONS[i]);
			assertEquals(images[i], image(button));
			touch(button, MotionEvent.ACTION_DOWN);
			assertEquals(images[i] + "2", image(button));
			touch(button, MotionEvent.ACTION_UP);
			assertEquals(images[i], image(button));
		}
	}

	@Test
	public void buttonsOpenTheirScreensAfterTheAd() {
		// null skips the help button, which helpButtonShowsTheHelpPage covers.
		Class<?>[] screens = { MainActivity.class, LatLonToAddrActivity.class, AddrToLatLonActivity.class, null, ParaMetersActivity.class };
		MasterMain menu = start();
		for (int i = 0; i < BUTTONS.length; i++) {
			if (screens[i] == null)
				continue;
			// Reset before each click so that each click is due an ad.
			MasterMain.lastTimeAdShown_MasterMain = 0;
			menu.findViewById(BUTTONS[i]).performClick();
			assertTrue("the ad was shown", MasterMain.lastTimeAdShown_MasterMain > 0);
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			// Runs only the tasks already due, without moving the clock.
			Device.wait(0);
		}
		// An ad that cannot be shown opens the screen all the same.
		MasterMain.lastTimeAdShown_MasterMain = 0;
		menu.interstitial.failsToShow = true;
		menu.findViewById(R.id.newimgb3).performClick();
		assertEquals(AddrToLatLonActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adsAreAtLeastFiveSecondsApart() {
		MasterMain menu = start();
		// The last ad was 3 s ago, under the 5 s gap.
		long lastAd = System.currentTimeMillis() - 3000;
		MasterMain.lastTimeAdShown_MasterMain = lastAd;
		menu.findViewById(R.id.newimgb2).performClick();
		// No ad: the timestamp is unchanged, yet the screen still opens.
		assertEquals("no ad within 5 s", lastAd, MasterMain.lastTimeAdShown_MasterMain);
		assertEquals(LatLonToAddrActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// Exactly 5 s ago already counts as far enough apart.
		MasterMain.lastTimeAdShown_MasterMain = System.currentTimeMillis() - 5000;
		menu.findViewById(R.id.newimgb2).performClick();
		// The new timestamp is within 100 ms of now.
		assertTrue("an ad after 5 s", MasterMain.lastTimeAdShown_MasterMain >= System.currentTimeMillis() - 100);
		assertEquals(LatLonToAddrActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpButtonShowsTheHelpPage() {
		MasterMain menu = start();
		menu.findViewById(R.id.newimgb4).performClick();
		Intent help = shadowOf(menu).getNextStartedActivity();
		assertEquals(HelpDescribeActivity.class.getName(), help.getComponent().getClassName());
		HelpDescribeActivity page = Robolectric.buildActivity(HelpDescribeActivity.class, help).setup().get();
		// The page loads the URL passed in the intent's extra, here a drawable image as a file
		// URL.
		assertEquals("file:///android_res/drawable/helpdescribe.png", shadowOf(findWebView(page)).getLastLoadedUrl());
	}

	private static WebView findWebView(HelpDescribeActivity page) {
		// The content frame's first child is the WebView given to setContentView.
		return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void warnsWhenNetworkOrGpsIsOff() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		String[][] cases = { { "on", "off", "GPS is off", "Please turn on GPS to find your location." },
				{ "off", "on", "No network", "Please turn on the network to look up addresses." },
				{ "off", "off", "No network and GPS is off", "Please turn on the network and GPS." } };
		for (String[] c : cases) {
			// For "on" the current active network is kept; for "off" it is cleared.
			shadowOf(cm).setActiveNetworkInfo(c[0].equals("on") ? cm.getActiveNetworkInfo() : null);
			shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, c[1].equals("on"));
			// Each case builds a new menu, which checks the network and GPS at startup.
			start();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(c[2], shadowOf(dialog).getTitle());
			assertEquals(c[3], shadowOf(dialog).getMessage());
			assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
			dialog.dismiss();
		}
	}

	@Test
	public void noWarningWhenNetworkAndGpsAreOn() {
		// Relies on Robolectric's default network and GPS state counting as on.
		start();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backMovesTheTaskToTheBack() {
		MasterMain menu = start();
		// Back is expected to move the task to the back.
		menu.onBackPressed();
		assertTrue(shadowOf(menu).isTaskMovedToBack());
	}
}
