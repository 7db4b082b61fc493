/*
 * Stand-in for the geocoding service behind android.location.Geocoder, which no machine here can
 * reach: a Robolectric shadow, registered for every run in robolectric.properties, that answers
 * from the small table of real places below, and fails with an IOException while no network is up.
 */
package tw.tn.ted.maps.stubs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {
	/** Name, address line, latitude, longitude. */
	private static final Object[][] PLACES = {
			{ "Taipei 101", "No. 7, Section 5, Xinyi Road, Xinyi District, Taipei City 110", 25.0339639, 121.5644722 },
			{ "Taipei City Hall", "No. 1, City Hall Road, Xinyi District, Taipei City 110", 25.0375167, 121.5637 },
			{ "Sun Yat-sen Memorial Hall", "No. 505, Section 4, Ren'ai Road, Xinyi District, Taipei City 110", 25.0400306, 121.5602 },
			{ "Taipei Main Station", "No. 3, Beiping West Road, Zhongzheng District, Taipei City 100", 25.0477505, 121.5170599 },
			{ "Chiang Kai-shek Memorial Hall", "No. 21, Zhongshan South Road, Zhongzheng District, Taipei City 100", 25.0346, 121.5218 },
			{ "National Taiwan University", "No. 1, Section 4, Roosevelt Road, Da'an District, Taipei City 106", 25.0173405, 121.5397518 },
			{ "Longshan Temple", "No. 211, Guangzhou Street, Wanhua District, Taipei City 108", 25.0371, 121.4999 },
			{ "Tainan Station", "No. 4, Section 2, Beimen Road, East District, Tainan City 701", 22.9971, 120.2126 },
			{ "Chihkan Tower", "No. 212, Section 2, Minzu Road, West Central District, Tainan City 700", 22.9975, 120.2025 },
			{ "Tainan Confucius Temple", "No. 2, Nanmen Road, West Central District, Tainan City 700", 22.9905, 120.2043 },
			{ "Anping Fort", "No. 82, Guosheng Road, Anping District, Tainan City 708", 23.0015, 120.1606 },
			{ "Kaohsiung Main Station", "No. 318, Jianguo 2nd Road, Sanmin District, Kaohsiung City 807", 22.6394, 120.3022 },
	};

	@Implementation
	protected static boolean isPresent() {
		// Always true here, whereas the platform's Geocoder.isPresent is false when no geocoding
		// backend is installed.
		return true;
	}

	/** The address of the nearest place within 1 km, else none; like the platform, it refuses points off the globe. */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		reachService();
		if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180)
			throw new IllegalArgumentException("latitude or longitude out of range: " + latitude + ", " + longitude);
		List<Address> result = new ArrayList<Address>();
		Object[] nearest = null;
		float nearestMeters = 1000;
		float[] meters = new float[1];
		for (Object[] place : PLACES) {
			Location.distanceBetween(latitude, longitude, (Double) place[2], (Double) place[3], meters);
			if (meters[0] <= nearestMeters) {
				nearestMeters = meters[0];
				nearest = place;
			}
		}
		if (nearest != null && maxResults > 0)
			result.add(address(nearest));
		return result;
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		return getFromLocationName(locationName, maxResults, -90, -180, 90, 180);
	}

	/** The places whose name or address line holds the text, ignoring case, inside the box. */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
			double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) throws IOException {
		reachService();
		// A null name throws NullPointerException here, whereas the platform Geocoder throws
		// IllegalArgumentException.
		String text = locationName.toLowerCase(Locale.ROOT);
		List<Address> result = new ArrayList<Address>();
		for (Object[] place : PLACES) {
			double lat = (Double) place[2];
			double lon = (Double) place[3];
			// The box corners are not range-checked here, unlike the platform, which throws
			// IllegalArgumentException for corners off the globe.
			if (result.size() < maxResults
					&& (((String) place[0]).toLowerCase(Locale.ROOT).contains(text)
							|| ((String) place[1]).toLowerCase(Locale.ROOT).contains(text))
					&& lat >= lowerLeftLatitude && lat <= upperRightLatitude
					&& lon >= lowerLeftLongitude && lon <= upperRightLongitude)
				result.add(address(place));
		}
		return result;
	}

	private static void reachService() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		if (((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null)
			throw new IOException("Service not available");
	}

	private static Address address(Object[] place) {
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, (String) place[1]);
		address.setLatitude((Double) place[2]);
		address.setLongitude((Double) place[3]);
		return address;
	}
}
