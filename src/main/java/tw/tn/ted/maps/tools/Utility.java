/*
 * Static helpers for an Android app: log wrappers switched by constant flags, a regex search, and
 * checks for a connected network and an enabled GPS provider.
 */
package tw.tn.ted.maps.tools;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

	/**
	 * While DEBUG and INFO stay false, every logd and logi call returns without logging.
	 */
	public static final boolean DEBUG = false;
	public static final boolean INFO = false;
	public static final boolean DEBUG_NO_ShowAd = false;


	public static final String AppTag = "MyApp";
	public static void logd(String tag, String msg) {
		if (DEBUG)
			android.util.Log.d(tag, msg);
	}
	public static void logi(String tag, String msg) {
		if (INFO)
			android.util.Log.i(tag, msg);
	}
	public static void logi(String msg) {
		if (INFO)
			android.util.Log.i(AppTag, msg);
	}
	public static void logd(String msg) {
		if (DEBUG)
			android.util.Log.d(AppTag, msg);
	}
	/**
	 * Compiles the pattern on each call and returns true if any substring matches, so "\\d" on
	 * "a1" gives true without matching the whole string.
	 */
	public static boolean regExpression(String src, String pattern) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(src);
		return m.find();
	}
	public static boolean isNetworkAvailable(Activity act) {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, which the check below covers.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if ((info != null) && info.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isGPSEnabled(Activity act) {
		LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
		// Reports only whether the GPS provider is enabled in settings, not whether a position fix
		// is available.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			return true;
		else
			return false;
	}

	public static final boolean isMenuSetupItem = false;
}
