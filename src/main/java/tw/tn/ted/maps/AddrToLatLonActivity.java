/*
 * Looks up a typed place name on a Google map and shows its coordinates and addresses. Each search
 * saves the text, asks the fused location provider for the device's last known fix and hands it to
 * reDrawMap. reDrawMap either geocodes the single best match anywhere, or finds up to 50 matches
 * inside a square around the device; it then drops markers and rebuilds the searchResult text that
 * the copy and share menu items send out. The point held in StreeViewlatLng is set by a search or
 * by a marker tap, and it feeds the Street View and navigation intents. A banner ad and an
 * interstitial ad are loaded alongside.
 */
package tw.tn.ted.maps;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import tw.tn.ted.maps.tools.Utility;

/**
 * The activity registers itself as the listener for the API client connection, location updates,
 * map readiness, marker clicks, info window clicks and the my-location button, so these callbacks
 * all share the fields below.
 */
public class AddrToLatLonActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		LocationListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMyLocationButtonClickListener {

	/**
	 * Built in onCreate, connected in onStart and onResume, and disconnected in onPause and
	 * onStop. goSearchLocation does nothing unless it is connected.
	 */
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	/**
	 * Stays null until onMapReady runs. If it is still null when reDrawMap uses it, the call
	 * throws and the catch blocks in reDrawMap swallow the error.
	 */
	private GoogleMap mMap;
	/**
	 * Built on the first failure and kept for later ones; each show() makes a new dialog from this
	 * builder.
	 */
	AlertDialog.Builder mapWarnDialog;
	private TextView tvLocAddr;
	boolean isInitial = true;
	SharedPreferences configOption;
	/**
	 * The currently selected point. It stays null until a search finds a place or a marker is
	 * tapped; while null, Street View does nothing and navigation shows a toast.
	 */
	LatLng StreeViewlatLng;
	/**
	 * The search text as captured when the search started. reDrawMap reads it later, from the
	 * asynchronous location callback.
	 */
	String locationName = "";
	/**
	 * Cleared at the start of every reDrawMap and rebuilt there. Copy and share send it as it
	 * stands, so before any search they send empty text.
	 */
	StringBuilder searchResult = new StringBuilder("");
	/**
	 * Created once and then only hidden, so later calls reuse the same dialog and its views.
	 */
	Dialog aboutDlg;
	/** 廣告 adView **/
	private AdView adView;
	private static final String AD_UNIT_ID_small = "YOUR_BANNER_AD_UNIT_ID";
	/** 廣告 interstitialAd **/
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID_interstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 200;
	private final int MY_PERMISSION_ACCESS_FINE_LOCATION = 201;	
	/**
	 * The request code for every permission request in this class; onRequestPermissionsResult only
	 * acts on this code.
	 */
	private final int MY_PERMISSION_LOCATION = 206;	
	
	/**
	 * Builds the API client before wiring the views, then restores saved choices. Each spinner
	 * listener is attached before its saved position is set, so the handler sees the restored
	 * index and can show or hide the range spinner to match.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addrtolatlon);
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		// The home arrow is handled in onOptionsItemSelected, which starts MasterMain.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// This one file holds the map type, both spinner positions and the last search text.
		configOption = getSharedPreferences("tedMapsConfig", MODE_PRIVATE);
		RadioGroup rg1 = (RadioGroup) findViewById(R.id.addrtolatlon_rgMapType);
		// The map may not exist yet when a button is checked, so the type is only saved in that
		// case; onMapReady then reads the checked button and applies it.
		rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (mMap != null) {
					if (checkedId == R.id.addrtolatlon_rb1) {
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					} else if (checkedId == R.id.addrtolatlon_rb2) {
						mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					} else {
						mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					}
				}
				// The saved value is the view id of the checked button itself, and setInitOptions
				// checks that id again.
				configOption.edit().putInt("AddrToLatLonActivitymaptype", checkedId).commit();
			}
		});
		Button bt1 = (Button) findViewById(R.id.addrtolatlon_bt1);
		bt1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				goSearchLocation();
			}
		});
		Button bt2 = (Button) findViewById(R.id.addrtolatlon_stv1);
		bt2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				setStreeView();
			}
		});
		Button bt3 = (Button) findViewById(R.id.addrtolatlon_nav);
		bt3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				gonavigation();
			}
		});
		tvLocAddr = (TextView) findViewById(R.id.addrtolatlon_latlon);
		tvLocAddr.setTextSize(16);
		tvLocAddr.setTextColor(Color.BLUE);
		Spinner spinner = (Spinner) findViewById(R.id.addrtolatlon_sp1);
		spinner.setOnItemSelectedListener(spinner1Listener);
		// Position 0 is used when nothing was saved.
		spinner.setSelection(this.configOption.getInt("addrtolatlon_sp1", 0));
		Spinner spinner2 = (Spinner) findViewById(R.id.range_sp);
		spinner2.setOnItemSelectedListener(spinner2Listener);
		spinner2.setSelection(this.configOption.getInt("range_sp", 0));
		// Falls back to a string resource the first time, before any search text has been saved.
		locationName = configOption.getString("AddrToLatLonActivitySearchStr", getString(R.string.addrtolatlondefaultvalue));
		EditText et1 = (EditText) findViewById(R.id.addrtolatlon_edt1);
		et1.setText(locationName);
		adMyView();
		loadMyInterstitialAd();
	}

	/**
	 * Opens turn-by-turn navigation to the selected point through a google.navigation URI, aimed
	 * at the Google Maps package. If no app can handle it, startActivity throws and the catch only
	 * logs the error.
	 */
	private void gonavigation() {
		// Create a Uri from an intent string. Use the result to create an Intent.
		try {
			if (StreeViewlatLng != null) {
				// For example, a point at 22.99, 120.2 gives the URI
				// google.navigation:q=22.99,120.2.
				Uri gmmIntentUri = Uri.parse("google.navigation:q=" + StreeViewlatLng.latitude + "," + StreeViewlatLng.longitude);
				// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				// Make the Intent explicit by setting the Google Maps package
				mapIntent.setPackage("com.google.android.apps.maps");			
				startActivity(mapIntent);
			} else {
				Toast.makeText(this, getString(R.string.navineeded), Toast.LENGTH_LONG).show();
			}			
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Loads the ad asynchronously. Once it loads, the field holds it. When the ad is dismissed or
	 * fails to show, the field is cleared and play_new runs, which starts navigation and loads a
	 * fresh ad. A failed load leaves the field null.
	 */
	private void loadMyInterstitialAd() {
		try {			
			InterstitialAd.load(
					this,
					AD_UNIT_ID_interstitial,
					new AdRequest.Builder().build(),
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
							interstitial = interstitialAd;
							Utility.logd("onAdLoaded");
							interstitial.setFullScreenContentCallback(
									new FullScreenContentCallback() {
										@Override
										public void onAdDismissedFullScreenContent() {
											// Clearing the field first lets play_new see that the
											// ad was used up and load a new one.
											interstitial = null;
											Utility.logd("The ad was dismissed.");
											play_new();
										}

										@Override
										public void onAdFailedToShowFullScreenContent(
												@NonNull AdError adError) {
											interstitial = null;
											Utility.logd("The ad failed to show.");
											play_new();
										}

										@Override
										public void onAdShowedFullScreenContent() {
											Utility.logd("TAG", "The ad was shown.");
										}
									});
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							// No retry here; the next load happens through play_new.
							Utility.logd(loadAdError.getMessage());
							interstitial = null;
						}
					});
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}	
	
	/**
	 * Shows the interstitial at most once every 5000 ms, timed by a static stamp kept in
	 * MasterMain. Navigation then starts from the ad's dismiss callback. If there is no ad, or it
	 * is too soon, navigation starts straight away.
	 */
	private void displayInterstitial() {		
		try {
			if (interstitial != null) {
				long curTime = System.currentTimeMillis();
				long tt = curTime - MasterMain.lastTimeAdShown_AddrToLatLonActivity;				
				Utility.logd("AddrToLatLonActivity manytime = " + tt);
				// Example: last shown at 10,000 ms and now 13,000 ms gives tt = 3,000, so the ad
				// is skipped and play_new runs. At 15,000 ms, tt = 5,000, so the ad shows and the
				// stamp moves to 15,000.
				if (tt >= 5000L) { //5秒 顯示一次
					interstitial.show(this);
					MasterMain.lastTimeAdShown_AddrToLatLonActivity = curTime;
				} else {
					play_new();
				}
			} else {				
				play_new();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}	
	
	/**
	 * Starts navigation, then loads a new ad only if the old one is used up or never loaded.
	 */
	private void play_new() {
		try {
			gonavigation();
			// Reloading only when the field is null keeps a loaded ad that was skipped by the
			// 5-second rule.
			if (interstitial == null) {
				loadMyInterstitialAd();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}		
	}	
	
	/**
	 * Pairs with the disconnect in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		// The client is disconnected before the superclass stop runs.
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	/**
	 * Adds a banner ad view to the addrtolatlon_ly1 layout and starts loading it.
	 */
	private void adMyView() {
		Utility.logd("into AddrToLatLonActivity adMyView()");
		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID_small);
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.addrtolatlon_ly1);
		// The view takes up no space until an ad arrives.
		layout1.addView(adView);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	/**
	 * Opens Street View at the selected point through a google.streetview URI. When no point is
	 * selected it does nothing, and it shows no message.
	 */
	private void setStreeView() {
		try {
			if (StreeViewlatLng != null) {
				// Create a Uri from an intent string. Use the result to create an Intent.
				String uri = "google.streetview:cbll=" + StreeViewlatLng.latitude + "," + StreeViewlatLng.longitude;
				// No package is set here, unlike navigation, so any app that handles the URI may
				// open it.
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(myIntent);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * 設定地圖類型初始選項
	 **/
	private void setInitOptions() {
		// Uses the normal-map button when nothing has been saved.
		int type = configOption.getInt("AddrToLatLonActivitymaptype", R.id.addrtolatlon_rb1);
		RadioGroup rg1 = (RadioGroup) findViewById(R.id.addrtolatlon_rgMapType);
		rg1.check(type);
	}

	/**
	 * Asks for the map, makes sure the client exists, connects it and restores the map type
	 * button. The connect call does nothing if the client is already connected or connecting, for
	 * example after onStart.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		setUpMapIfNeeded();
		setUpLocationClientIfNeeded();
		// onPause disconnected the client, so returning from a pause needs this reconnect.
		mGoogleApiClient.connect();
		setInitOptions();
	}

	/**
	 * Pauses the banner and disconnects the client, which also stops the location updates that
	 * onConnected requested.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		if (this.mGoogleApiClient != null) {
			this.mGoogleApiClient.disconnect();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Asks for the map only while mMap is null. getMapAsync later calls onMapReady, which sets
	 * mMap, so later resumes skip this.
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.addrtolatlon_map);
			// The fragment must exist in the layout; otherwise this throws.
			mapFragment.getMapAsync(this);
		}
	}

	/**
	 * onCreate always builds the client, so this only rebuilds it if it has been cleared to null.
	 */
	private void setUpLocationClientIfNeeded() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
		}
	}

	/**
	 * Starts a search from the search button, the refresh menu item or the my-location button.
	 */
	private void goSearchLocation() {
		Utility.logd("goSearchLocation() 1");
		EditText locText = (EditText) findViewById(R.id.addrtolatlon_edt1);
		locationName = locText.getText().toString();
		// The text is saved before anything else, so it persists even if the search fails or the
		// client is not connected.
		this.configOption.edit().putString("AddrToLatLonActivitySearchStr", locationName).commit();
		// When the client is not connected, the search stops here silently; nothing is drawn and
		// no message is shown.
		if (this.mGoogleApiClient != null && this.mGoogleApiClient.isConnected()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
							|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				// The request does not block; the lookup below still runs right away.
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, MY_PERMISSION_LOCATION);
			}
			Utility.logd("goSearchLocation() 2");
			FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
			// The listener is added without an executor, so it runs on the main thread; reDrawMap
			// and its geocoder calls run there too.
			fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
				@Override
				public void onComplete(@NonNull Task<Location> task) {
					// The location is null when the provider has no last fix or the lookup failed for
					// want of permission. reDrawMap then fails on its first getLatitude() call, and its
					// catch shows the no-service dialog.
					Location location = task.isSuccessful() ? task.getResult() : null;
					Utility.logd("goSearchLocation() 3");
					Utility.logd("goSearchLocation location = " + location);
					reDrawMap(location);
				}
			});
		}
	}

	/**
	 * Builds the result text and redraws the map from the device fix. Any failure on the way, such
	 * as a null location, a geocoder error or a null map, falls into the catch at the end, which
	 * replaces the text with the no-service message.
	 */
	private void reDrawMap(Location location) {
		try {
			Utility.logd("TedMaps into reDrawMap");
			// Resetting here means each search replaces the previous text rather than adding to
			// it.
			searchResult.setLength(0);
			double myLat = location.getLatitude();
			double myLon = location.getLongitude();
			Utility.logd("mylat = " + String.valueOf(myLat));
			Utility.logd("mylon = " + String.valueOf(myLon));
			searchResult.append(getString(R.string.my_location) + "\n");
			searchResult.append(getString(R.string.lat) + String.valueOf(myLat) + "\n");
			searchResult.append(getString(R.string.lon) + String.valueOf(myLon) + "\n");
			String myGoogleMapUrl = "https://maps.google.com/maps/place/?q=" + String.valueOf(myLat) + "," + String.valueOf(myLon);
			searchResult.append("Google Map URL" + "\n");
			searchResult.append(myGoogleMapUrl + "\n");
			Geocoder gc = new Geocoder(this, Locale.getDefault());
			// Reverse-geocodes the device fix to one address. The geocoder throws an IOException
			// when its service is unreachable, and the catch below handles that.
			List<Address> addrs = gc.getFromLocation(myLat, myLon, 1);
			if (addrs != null && addrs.size() > 0) {
				Address add = addrs.get(0);
				String addressStr = add.getAddressLine(0);
				searchResult.append(getString(R.string.address) + ":" + addressStr + "\n\n");
			}
			Utility.logd("locationName = " + locationName);
			Spinner spt1 = (Spinner) findViewById(R.id.addrtolatlon_sp1);
			// Position 1 searches the name anywhere and uses only the best match; any other
			// position searches within a radius around the device.
			int whichspt1 = spt1.getSelectedItemPosition();
			if (whichspt1 == 1) {
				// When nothing matches, the map, its markers and the text view keep their old
				// content, and searchResult holds only the device's own part.
				addrs = gc.getFromLocationName(this.locationName, 1);
				if (addrs != null && addrs.size() > 0) {
					Address add = addrs.get(0);
					double latValue = add.getLatitude();
					double lngValue = add.getLongitude();
					String addressStr = add.getAddressLine(0);
					Utility.logd("addressStr = " + addressStr);
					LatLng placeZoom = new LatLng(latValue, lngValue);
					StreeViewlatLng = placeZoom;
					// An empty or missing address line is replaced by the searchnoaddress string,
					// so markers and text always show something.
					if (addressStr == null || addressStr.equals("")) {
						addressStr = getString(R.string.searchnoaddress);
					}
					// Clears only once a match is found, so the old markers go and the new marker
					// is the only one left.
					mMap.clear();
					CameraUpdate updatePlace = CameraUpdateFactory.newLatLngZoom(placeZoom, 15);
					mMap.moveCamera(updatePlace);
					mMap.addMarker(new MarkerOptions().position(placeZoom).title(getString(R.string.searchposition)).snippet(addressStr));
					// Prints up to seven decimals and drops trailing zeros: 120.5 prints as
					// "120.5", and 23.12345678 rounds to "23.1234568".
					final DecimalFormat df = new DecimalFormat("#.#######");
					String tvString = getString(R.string.lat) + df.format(latValue) + "    " + getString(R.string.lon) + df.format(lngValue)
							+ "\n" + getString(R.string.address) + ":" + addressStr;
					searchResult.append(getString(R.string.searchposition) + "\n" + tvString + "\n");
					String googleMapUrl = "https://maps.google.com/maps/place/?q=" + String.valueOf(latValue) + "," + String.valueOf(lngValue);
					searchResult.append("Google Map URL" + "\n");
					searchResult.append(googleMapUrl + "\n");
					tvLocAddr.setText(tvString);
				}
			} else {
				Spinner spt2 = (Spinner) findViewById(R.id.range_sp);
				int whichradius = spt2.getSelectedItemPosition();
				// The spinner position picks the radius in metres: 0 gives 1000 and 3 gives 10000.
				// A position above 3 throws here, and the catch below treats it as no service.
				int[] radius = new int[] { 1000, 2000, 5000, 10000 };
				LatLng latLng = new LatLng(myLat, myLon);
				// With position 1 (2000 m), the box spans about 4000 m each way, centred on the
				// device.
				LatLngBounds latLngBound = toBounds(latLng, radius[whichradius]);
				double southLatValue = latLngBound.southwest.latitude;
				double westLngValue = latLngBound.southwest.longitude;
				double northLatValue = latLngBound.northeast.latitude;
				double eastLngValue = latLngBound.northeast.longitude;
				// Up to 50 matches are returned, limited to the box corners as south, west, north,
				// east.
				List<Address> addresses = gc.getFromLocationName(locationName, 50, southLatValue, westLngValue, northLatValue,
						eastLngValue); // 在目前位置附近範圍內搜尋地名
				Utility.logd("addresses.size() = " + addresses.size());
				// Clears even when nothing is found, so stale markers from an earlier search do
				// not remain.
				mMap.clear();
				if (addresses.size() > 0) { // 如果有搜尋到結果
					for (int i = 0; i < addresses.size(); i++) {
						Address add = addresses.get(i);
						Utility.logd("add = " + add);
						double latValue = add.getLatitude(); // 地址緯度
						double lngValue = add.getLongitude(); // 地址經度
						String addressStr = add.getAddressLine(0); // 地址文字
						Utility.logd("addressStr " + i + " = " + addressStr);
						LatLng placeZoom = new LatLng(latValue, lngValue);
						// The first match becomes the selected point for Street View and
						// navigation, and it also fills the text view below.
						if (i == 0) {
							StreeViewlatLng = placeZoom;
						}
						if (addressStr == null || addressStr.equals("")) {
							addressStr = getString(R.string.searchnoaddress);
						}
						// For example, the third match for "park" gets the title "park" plus the
						// position label plus "3".
						String markerStr = this.locationName + getString(R.string.position) + (i + 1);
						mMap.addMarker(new MarkerOptions().position(placeZoom).title(markerStr).snippet(addressStr));
						if (i == 0) {
							setInfoToEditText(latValue, lngValue, addressStr);
						}
						searchResult.append(markerStr + "\n" + getString(R.string.lat) + latValue + "\n" + getString(R.string.lon) + lngValue
								+ "\n");
						String googleMapUrl = "https://maps.google.com/maps/place/?q=" + String.valueOf(latValue) + "," + String.valueOf(lngValue);
						searchResult.append("Google Map URL" + "\n");
						searchResult.append(googleMapUrl + "\n");
						searchResult.append(this.getString(R.string.addr) + addressStr + "\n\n");
					}
				}
				// Always runs in the radius mode, even with no matches. It adds the device marker
				// and moves the camera to the device, not to the results.
				setMyLocation(gc, myLat, myLon);
			}
		} catch (Exception ee) {
			// Resets the text to the no-service message and shows the warning dialog.
			ee.printStackTrace();
			// The nested try is needed because mMap.clear() itself throws while the map is still
			// null.
			try {
				mMap.clear();
				tvLocAddr.setText(getString(R.string.noservice));
				searchResult.setLength(0);
				searchResult.append(getString(R.string.searchposition) + "\n");
				searchResult.append(getString(R.string.noservice));
				showWarnDialog();
			} catch (Exception eee) {
				eee.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a square of bounds centred on a point, with each half-side equal to the given radius.
	 */
	public LatLngBounds toBounds(LatLng center, double radiusInMeters) {
	    // The corner of a square lies r times the square root of 2 from its centre. For r = 1000
	    // that is about 1414.2 m, placed at bearings 225 (south-west) and 45 (north-east),
	    // clockwise from north.
	    double distanceFromCenterToCorner = radiusInMeters * Math.sqrt(2.0);
	    LatLng southwestCorner = 
	        SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
	    LatLng northeastCorner =
	        SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
	    return new LatLngBounds(southwestCorner, northeastCorner);
	}

	/**
	 * Writes the lat and lon (up to seven decimals) and the address into the tvLocAddr text view,
	 * in the same layout reDrawMap uses for the single-match search.
	 */
	private void setInfoToEditText(double latValue, double lngValue, String addressStr) {
		final DecimalFormat df = new DecimalFormat("#.#######");
		String tvString = getString(R.string.lat) + df.format(latValue) + "    " + getString(R.string.lon) + df.format(lngValue) + "\n"
				+ getString(R.string.address) + ":" + addressStr;
		tvLocAddr.setText(tvString);
	}

	/**
	 * Adds the device marker with its own icon and moves the camera there at zoom 13, which shows
	 * more area than the zoom 15 used for a single match.
	 */
	private void setMyLocation(Geocoder gc, double myLat, double myLon) {
		try {
			LatLng placeZoom = new LatLng(myLat, myLon);
			// Reverse-geocodes a second time rather than reusing the address found in reDrawMap.
			List<Address> addrs = gc.getFromLocation(myLat, myLon, 1);
			String addressStr = "";
			if (addrs != null && addrs.size() > 0) {
				addressStr = addrs.get(0).getAddressLine(0);
			}
			if (addressStr == null || addressStr.equals("")) {
				addressStr = getString(R.string.searchnoaddress);
			}
			// Errors here are caught locally, so the result markers already drawn by reDrawMap
			// stay on the map.
			CameraUpdate updatePlace = CameraUpdateFactory.newLatLngZoom(placeZoom, 13);
			mMap.moveCamera(updatePlace);
			mMap.addMarker(new MarkerOptions().position(placeZoom).title(getString(R.string.my_location)).snippet(addressStr).icon(BitmapDescriptorFactory.fromResource(R.drawable.me)));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Shows the no-service dialog. The message and title are set only on the first call, and the
	 * OK button is set again on each call.
	 */
	private void showWarnDialog() {
		if (mapWarnDialog == null) {
			mapWarnDialog = new AlertDialog.Builder(this);
			mapWarnDialog.setMessage(getString(R.string.noservice) + "\n" + getString(R.string.maybeinputerror));
			mapWarnDialog.setTitle(getString(R.string.errormsg));
			mapWarnDialog.setCancelable(true);
			mapWarnDialog.create();
		}
		mapWarnDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		// Builder.show() creates a new dialog each time from the stored settings.
		mapWarnDialog.show();
	}

	/**
	 * Receives the high-accuracy updates requested in onConnected. It only logs them; searches use
	 * the last known location instead.
	 */
	@Override
	public void onLocationChanged(Location loc) {
		// 當地點改變時， 會呼叫此函式， 並且會回傳新的地點
		Utility.logd("onLocationChanged Location = " + loc.getLatitude() + " ; " + loc.getLongitude());
	}

	/**
	 * Tapping the map's my-location button runs a full search again from the current fix.
	 */
	@Override
	public boolean onMyLocationButtonClick() {
		Utility.logd("onMyLocationButtonClick");
		goSearchLocation();
		return true; // 回傳 true 表示事件已處理, 不執行預設的鏡頭移動
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Whether the setup item shows depends on a flag in Utility.
		menu.findItem(R.id.menu_setup).setVisible(Utility.isMenuSetupItem);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Copy, refresh and share fall through to the superclass result. Home returns true after
	 * starting MasterMain as a new activity, not by finishing this one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				Intent intent = new Intent(getApplicationContext(), MasterMain.class);
				startActivity(intent);
				return true;
			}
			case R.id.menu_copytoclipboard: {
				// Copies whatever the last reDrawMap built, including the no-service text after a
				// failure.
				setClipboardText(searchResult.toString());
				Toast.makeText(getApplicationContext(), getString(R.string.hascopyedtoclipboard) + "...", Toast.LENGTH_SHORT).show();
				break;
			}
			case R.id.menu_refresh: {
				Toast.makeText(getApplicationContext(), getString(R.string.updatelocation) + "...", Toast.LENGTH_SHORT).show();
				goSearchLocation();
				break;
			}
			case R.id.menu_share: {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharesearchloc));
				i.putExtra(Intent.EXTRA_TEXT, searchResult.toString());
				// The chooser lets the user pick any app that accepts plain text.
				startActivity(Intent.createChooser(i, getString(R.string.sharesearchloc)));
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Puts the text on the clipboard as plain text, labelled with a string resource.
	 */
	private void setClipboardText(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(getString(R.string.copytoclipboardfinished), text);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Starts a thread whose only job is to post showAboutDialog back to the UI thread, so the
	 * dialog is always built and shown there.
	 */
	private void showAboutDlg_runOnUiThread() {
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAboutDialog();
						}
					});
				}
			});
			t.start();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Builds the about dialog on the first call, then sizes it to 70 percent of the activity
	 * window and shows it if it is not already showing.
	 */
	private void showAboutDialog() {
		try {
			if (this.aboutDlg == null) {
				Utility.logd("into aboutDlg null");
				aboutDlg = new Dialog(this);
				aboutDlg.setTitle(this.getString(R.string.menu_about));
				aboutDlg.setCancelable(true);
				aboutDlg.setCanceledOnTouchOutside(true);
				aboutDlg.setContentView(R.layout.aboutview);
				aboutDlg.getWindow().setGravity(Gravity.CENTER);
				aboutDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Utility.logd("into aboutDlg onCancel");
						// hide() rather than dismiss() keeps the dialog and its views for the next
						// call.
						aboutDlg.hide();
					}
				});
				TextView tv1 = (TextView) this.aboutDlg.findViewById(R.id.aboutview_tv1);
				tv1.setText(MasterMain.about_text);
				Button bt1 = (Button) this.aboutDlg.findViewById(R.id.aboutview__bt1);
				bt1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.logd("into aboutDlg onClick");
						aboutDlg.hide();
					}
				});
			}
			// After building, the dialog is never null here; the check only guards the sizing and
			// show steps.
			if (this.aboutDlg != null) {
				if (!this.aboutDlg.isShowing()) {
					Window window = this.aboutDlg.getWindow();
					int dlWidth = 0;
					int dlHeight = 0;
					try {
						// If the decor view does not exist yet, peekDecorView returns null. The
						// call then throws, and the method returns without showing anything.
						// Example: a window 1080 px wide gives a width of 756 px.
						dlWidth = (int) (this.getWindow().peekDecorView().getWidth() * 0.7);
					} catch (Exception ee) {
						ee.printStackTrace();
						return;
					}
					try {
						dlHeight = (int) (this.getWindow().peekDecorView().getHeight() * 0.7);
					} catch (Exception ee) {
						ee.printStackTrace();
						return;
					}
					try {
						window.setLayout(dlWidth, dlHeight);
						this.aboutDlg.show();
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Connection failures are ignored; the next onStart or onResume tries to connect again.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}
	
	/**
	 * Suspensions are ignored here too.
	 */
	@Override
	public void onConnectionSuspended(int arg0) {
	}

	/**
	 * Returning true consumes the tap, so the map does not apply its default marker handling. The
	 * snippet, which holds the address line, goes to the text view, and the device marker can be
	 * selected like any result.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow(); //當發生此onMarkerClick事件時, 要主動show出InfoWindow
		StreeViewlatLng = marker.getPosition(); //同時設定 StreeViewlatLng, 供街景與導航使用
		String addressStr = marker.getSnippet();
		setInfoToEditText(StreeViewlatLng.latitude , StreeViewlatLng.longitude, addressStr);
		return true;
	}

	/**
	 * Tapping a marker's info window selects that marker and opens Street View at its position.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		StreeViewlatLng = marker.getPosition();
		Utility.logd("into onInfoWindowClick");
		setStreeView();
	}

	/**
	 * Runs after each successful connect and registers this activity for high-accuracy updates
	 * about every 1000 ms.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		// setWaitForAccurateLocation(false) lets the first updates arrive before an accurate fix
		// is available.
		mLocationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000).setWaitForAccurateLocation(false).build();        
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
        	ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSION_LOCATION);          	
        	// Updates are requested on the next connect, once the permission dialog has closed.
        	return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	/**
	 * Stores the map, applies the checked map type, asks for location permission if it is missing
	 * and registers the marker, info window and my-location listeners.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		try {
			this.mMap = googleMap;
			if (mMap != null) {
				// The saved choice was checked before the map existed, so it is applied now.
				int checkedId = ((RadioGroup) findViewById(R.id.addrtolatlon_rgMapType)).getCheckedRadioButtonId();
				mMap.setMapType(checkedId == R.id.addrtolatlon_rb1 ? GoogleMap.MAP_TYPE_NORMAL : checkedId == R.id.addrtolatlon_rb2 ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_TERRAIN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                	ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSION_LOCATION);          	
                }
                // Without a location permission the layer is turned on by onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                	mMap.setMyLocationEnabled(true);
                // Once this listener is set, the my-location button runs onMyLocationButtonClick.
                mMap.setOnMyLocationButtonClickListener(this);
				mMap.setOnMarkerClickListener(this); // 設定事件監聽 (必須要有此行才能在onMarkerClick內看到事件)
				mMap.setOnInfoWindowClickListener(this); //設定infowindow點選事件
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}	
	
	/**
	 * Position 1 (search anywhere) hides the radius spinner, since that mode does not use a
	 * radius; other positions show it. The index is saved each time.
	 */
	private AdapterView.OnItemSelectedListener spinner1Listener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			int index = parent.getSelectedItemPosition();
			if (index == 1) {
				findViewById(R.id.range_sp).setVisibility(View.GONE);
			} else {
				findViewById(R.id.range_sp).setVisibility(View.VISIBLE);
			}
			configOption.edit().putInt("addrtolatlon_sp1", index).commit();
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Saves the radius index for the next launch; reDrawMap reads the spinner's live position, not
	 * this saved value.
	 */
	private AdapterView.OnItemSelectedListener spinner2Listener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			int index = parent.getSelectedItemPosition();
			configOption.edit().putInt("range_sp", index).commit();
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Handles the location permission result and turns on the my-location layer once both
	 * permissions are granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			// Stops at the first denied location permission and shows a toast. A full grant turns on
			// the my-location layer, and the request is not repeated.
			if (requestCode == MY_PERMISSION_LOCATION) {
				// Entries other than coarse and fine location pass through this loop without
				// effect.
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						if (grantResult != PackageManager.PERMISSION_GRANTED) {
							Toast.makeText(this, "Permission denied for ACCESS_COARSE_LOCATION!", Toast.LENGTH_LONG).show();
							return;
						}
					}
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						if (grantResult != PackageManager.PERMISSION_GRANTED) {
							Toast.makeText(this, "Permission denied for ACCESS_FINE_LOCATION!", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
				// A cancelled request arrives with empty arrays, so the length check leaves the
				// layer off. The layer is also left off if the map is not ready yet.
				if (mMap != null && permissions.length > 0)
					mMap.setMyLocationEnabled(true);
			}

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}	
	
}
