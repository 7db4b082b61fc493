/*
 * Checks the parameter screen under Robolectric: latitude, longitude, address, altitude, speed in
 * km/h and mph, compass text and arrow, the keep-screen-on flag and the shared text. A test grants
 * location through Device, gives a fix, builds the activity with setup() and calls Device.wait
 * before reading TextViews by id through text(). The expected strings are derived from the fixes
 * the test gives, such as 25.0339639 and 121.5644722 for Taipei 101, and from the addresses in the
 * geocoder shadow.
 */
package tw.tn.ted.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ParaMetersActivityTest {

	/**
	 * Casts the view to TextView. It throws NullPointerException when the screen has no view with
	 * that id, and ClassCastException when the view is not a TextView.
	 */
	private static String text(ParaMetersActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsPositionAddressAndAltitudeLiveAndKeepsTheScreenOn() {
		Device.grantLocation();
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1], 12.34);
		ParaMetersActivity screen = Robolectric.buildActivity(ParaMetersActivity.class).setup().get();
		Device.wait(1500);
		// The expected text keeps all seven decimals of the fix, so the screen must not round the
		// coordinate.
		assertEquals("Lat: 25.0339639", text(screen, R.id.parameters_tv2));
		assertEquals("Lon: 121.5644722", text(screen, R.id.parameters_tv3));
		assertEquals("Address:" + Device.TAIPEI_101_ADDRESS, text(screen, R.id.parameters_tv16));
		// The fix gave an altitude of 12.34, and the test expects it shown to one decimal as 12.3.
		assertEquals("12.3", text(screen, R.id.parameters_tv5));
		// Empty here because this test adds no accelerometer or magnetic sensor to the shadow
		// sensor manager, unlike the compass test.
		assertEquals("no compass on this device", "", text(screen, R.id.parameters_tv11));
		// Tests the single FLAG_KEEP_SCREEN_ON bit in the window flags, so other flags set on the
		// window do not affect the result.
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the geocoder shadow's reachService throws IOException. The
		// screen is expected to show No network while position and altitude keep updating.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The altitude is given as the integer 7, and the test expects it shown as 7.0.
		Device.fix(Device.MAIN_STATION[0], Device.MAIN_STATION[1], 7);
		Device.wait(10);
		assertEquals("Lat: 25.0477505", text(screen, R.id.parameters_tv2));
		assertEquals("Address:No network", text(screen, R.id.parameters_tv16));
		assertEquals("7.0", text(screen, R.id.parameters_tv5));
	}

	@Test
	public void speedComesFromTwoFixesTwoSecondsApart() throws InterruptedException {
		Device.grantLocation();
		Device.fix(25, 121, 0);
		ParaMetersActivity screen = Robolectric.buildActivity(ParaMetersActivity.class).setup().get();
		Device.wait(2100);
		// The first speed reading comes before the position has moved, so it is 0.
		assertEquals("0", text(screen, R.id.parameters_tv8));
		// 20 m north in 2 s of the wall clock, which the speed is measured by: 10 m/s, 36 km/h, 22 mph.
		float[] meters = new float[1];
		Location.distanceBetween(25, 121, 25.0001, 121, meters);
		// Scales the 0.0001° step by 20/meters so the new fix lies 20 m north. One step of 0.0001°
		// of latitude measures about 11 m, so the offset is about 0.00018°.
		Device.fix(25 + 0.0001 * 20 / meters[0], 121, 0);
		// Real time has to pass as well as Device.wait, because the speed divides by wall-clock
		// time.
		Thread.sleep(2000);
		Device.wait(2000);
		int kmh = Integer.parseInt(text(screen, R.id.parameters_tv8));
		// Allows slack below the ideal 36 km/h. A few extra milliseconds lower the result: 20 m in
		// 2.1 s is 9.52 m/s, or 34.3 km/h.
		assertTrue(kmh + " km/h", kmh >= 34 && kmh <= 36);
		int mph = Integer.parseInt(text(screen, R.id.parameters_tv14));
		// The ideal is 10 m/s ÷ 0.44704 = 22.37 mph, and the range 21 to 22 allows the same timing
		// slack.
		assertTrue(mph + " mph", mph >= 21 && mph <= 22);
	}

	@Test
	public void compassArrowAndTextsFollowTheHeading() {
		Device.grantLocation();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// Registers the two sensors whose events are sent below; the heading is worked out from
		// both.
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1], 0);
		ParaMetersActivity screen = Robolectric.buildActivity(ParaMetersActivity.class).setup().get();
		Device.wait(1500);

		// Lying flat, top to the east: north is to the device's left.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 0, 0, 9.81f }).build());
		// The horizontal field is −22 µT along x, so magnetic north lies along −x, the device's
		// left. With z up, the top (+y) then faces east, which is an azimuth of 90°.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), new float[] { -22, 0, -40 }).build());
		assertEquals("E", text(screen, R.id.parameters_tv11));
		assertEquals("E 90\u00b0", text(screen, R.id.parameters_tv13));
		// The arrow turns by minus the azimuth, so a heading of 90° gives −90°, with 0.5°
		// tolerance.
		assertEquals(-90f, screen.findViewById(R.id.image_arrow).getRotation(), 0.5f);

		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1], 0);
		Device.wait(10);
		shadowOf(screen).clickMenuItem(R.id.menu_share);
		// Sharing starts a chooser, and the ACTION_SEND intent is carried as the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Direction: E 90\u00b0\n"));
	}

	@Test
	public void startsReadingOnceLocationIsGrantedWithOneSpeedLoop() {
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1], 0);
		ActivityController<ParaMetersActivity> controller = Robolectric.buildActivity(ParaMetersActivity.class).setup();
		ParaMetersActivity screen = controller.get();
		Device.wait(1000);
		assertEquals("no zeros shown for a location not yet had", "", text(screen, R.id.parameters_tv2));
		Device.grantLocation();
		// The permission dialog pauses the screen for less than the 2 s between speed ticks.
		controller.pause().resume();
		Device.wait(1000);
		assertEquals("the paused loop's tick is dropped", "", text(screen, R.id.parameters_tv8));
		Device.wait(1000);
		// Two seconds after resume, the new loop's first tick shows 0. The tick of the loop from
		// before the pause did not show a value at the first wait.
		assertEquals("0", text(screen, R.id.parameters_tv8));
		Device.fix(Device.MAIN_STATION[0], Device.MAIN_STATION[1], 0);
		Device.wait(10);
		// Location updates are live after the late grant, so a new fix reaches the screen.
		assertEquals("Lat: 25.0477505", text(screen, R.id.parameters_tv2));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void sharedMapLinkKeepsDotsWhereTheLocaleUsesCommas() {
		Device.grantLocation();
		Device.fix(Device.TAIPEI_101[0], Device.TAIPEI_101[1], 0);
		ParaMetersActivity screen = Robolectric.buildActivity(ParaMetersActivity.class).setup().get();
		Device.wait(1500);
		assertEquals("Lat: 25,0339639", text(screen, R.id.parameters_tv2));
		shadowOf(screen).clickMenuItem(R.id.menu_share);
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// A comma inside the query would clash with the lat,lon separator. 25,0339639,121,5644722
		// could not be split back into two numbers, so the link must keep dots.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("?q=25.0339639,121.5644722\n"));
	}
}
