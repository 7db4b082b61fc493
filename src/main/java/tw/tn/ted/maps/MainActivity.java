/*
 * Shows a Google map centred on the device, keeps one marker at the latest location fix, and
 * writes its coordinates and reverse-geocoded address to a text view and to a text buffer used for
 * sharing and copying. onCreate builds the location API client, restores the saved map type and
 * starts a one-second retry loop that asks for the last known location. onStart and onResume
 * connect the client, and onConnected then subscribes to updates that flow through
 * onLocationChanged into reDrawMap. onMapReady stores the map that the radio group, reDrawMap and
 * the permission callback all draw on. Banner and interstitial ads and an About dialog are managed
 * alongside.
 */
package tw.tn.ted.maps;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import tw.tn.ted.maps.tools.Utility;

/**
 * The activity is itself the listener for the API client connection, fused location updates, map
 * readiness, marker and info-window taps and the my-location button, so each callback below is
 * registered with this.
 */
public class MainActivity extends FragmentActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMyLocationButtonClickListener {

	/**
	 * Null until onMapReady runs; setUpMapIfNeeded uses that to request the map only while it is
	 * missing.
	 */
	private GoogleMap mMap; 
	/**
	 * Built in onCreate, connected in onStart and onResume and disconnected in onPause;
	 * goMyLocation, goMyLocationInitial and setStreeView do nothing unless it is connected.
	 */
	private GoogleApiClient mGoogleApiClient; 
	/**
	 * Rebuilt on every onConnected with high accuracy and a 1000 ms interval.
	 */
	private LocationRequest mLocationRequest;

	/**
	 * Preferences file "tedMapsConfig"; key "MainActivitymaptype" holds the view id of the checked
	 * map-type radio button, not a GoogleMap constant.
	 */
	SharedPreferences configOption; 

	/**
	 * Set to the position of the marker that was last tapped or whose info window was tapped.
	 */
	LatLng StreeViewlatLng; 
	/**
	 * Created on the first showAboutDialog call and then reused; its handlers call hide, so the
	 * same instance can be shown again.
	 */
	Dialog aboutDlg; 


	/**
	 * Ad unit id passed to InterstitialAd.load.
	 */
	private static final String AD_UNIT_ID_interstitial = "ca-app-pub-0000000000000000/0000000001";
 
	/**
	 * Ad unit id for the banner built in adMyView.
	 */
	private static final String AD_UNIT_ID_small = "ca-app-pub-0000000000000000/0000000002";


	/**
	 * Null until a load succeeds, and set back to null when the ad is dismissed, fails to show or
	 * fails to load, so each loaded ad is shown at most once.
	 */
	private InterstitialAd interstitial;
	/**
	 * Banner created in adMyView and paused, resumed and destroyed along with the activity.
	 */
	private AdView adView;
 
	/**
	 * Shows latitude and longitude with up to seven decimals, then the address or a fallback text.
	 */
	private TextView tvLocAddr; 

	/**
	 * True until the first reDrawMap places the camera; that first draw also zooms (14, or 15 in
	 * the fallback path), later draws only recentre and keep the user's zoom.
	 */
	boolean isInitial = true; 

	/**
	 * Set once a getLastLocation request from goMyLocationInitial completes, even with no
	 * location, which stops the retry loop.
	 */
	boolean isInitialgoMyLocation = false; 
	/**
	 * Remaining ticks of the retry loop: starting at 20, goMyLocationInitial is called at most 20
	 * times, about one per second.
	 */
	long initIcon_LimitTime = 20; 

	/**
	 * Rebuilt by reDrawMap and sent by the share and copy menu items; it stays empty until the
	 * first location is drawn.
	 */
	StringBuilder searchResult = new StringBuilder(""); 

	private final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 200;
	private final int MY_PERMISSION_ACCESS_FINE_LOCATION = 201;
	/**
	 * Request code of every combined fine and coarse location request, and the only code
	 * onRequestPermissionsResult acts on.
	 */
	private final int MY_PERMISSION_LOCATION = 206;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup runs in one try block, so an exception skips the remaining steps and is only
		// printed.
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_main);

			mGoogleApiClient =
					new GoogleApiClient.Builder(this)
							.addApi(LocationServices.API)
							.addConnectionCallbacks(this)
							.addOnConnectionFailedListener(this)
							.build();

			// The home button is handled in onOptionsItemSelected, which starts MasterMain.
			getActionBar().setDisplayHomeAsUpEnabled(true); 
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

			configOption = getSharedPreferences("tedMapsConfig", Context.MODE_PRIVATE);

			((RadioGroup) findViewById(R.id.rgMapType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup arg0, int checkedId) {

					// The listener can fire before onMapReady; then only the preference is saved,
					// and onMapReady applies the checked button later.
					if (mMap != null) {
						// Any id other than rb1 or rb2 selects terrain.
						if (checkedId == R.id.rb1) {

							mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						} else if (checkedId == R.id.rb2) {
							mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						} else { 

							mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN); 
						} 
					} 

					// commit writes synchronously, so the choice is on disk before the next
					// setInitOptions reads it.
					configOption.edit().putInt("MainActivitymaptype", checkedId).commit();

				}
			}); 

			((Button) findViewById(R.id.stv1)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					setStreeView();

				}
			});

			// Must come after setContentView, as must every findViewById in this method.
			tvLocAddr = (TextView) findViewById(R.id.tv_locAddr);

			tvLocAddr.setTextSize(16);
			tvLocAddr.setTextColor(Color.BLUE);

			// Logged only; reDrawMap calls the geocoder whether or not it is present.
			Utility.logd("mGeocoderAvailable = " + Geocoder.isPresent());


			adMyView(); 

			// Restores the saved map type before the map exists; onMapReady applies it to the map.
			setInitOptions(); 

			// The loop runs until a last location is received or its 20 ticks are used up,
			// covering the time before the client has connected.
			setHandler_goMyLocationInitial(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads one interstitial asynchronously; the result arrives in the callbacks below and is kept
	 * in the interstitial field for displayInterstitial.
	 */
	private void loadMyInterstitialAd() {

		try {

			 
			InterstitialAd.load(this, AD_UNIT_ID_interstitial, new AdRequest.Builder().build(),
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
							// The content callback is attached at once, so the field is cleared as
							// soon as this ad closes or fails to show.
							interstitial = interstitialAd;
							Utility.logd("onAdLoaded");
							interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
								@Override
								public void onAdDismissedFullScreenContent() {
									// Called when fullscreen content is dismissed.
									// Make sure to set your reference to null so you don't
									// show it a second time.
									interstitial = null;
									Utility.logd("The ad was dismissed.");
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when fullscreen content failed to show.
									// Make sure to set your reference to null so you don't
									// show it a second time.
									interstitial = null;
									Utility.logd("The ad failed to show.");
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// Called when fullscreen content is shown.
									Utility.logd("TAG", "The ad was shown.");
								}
							});
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							// Handle the error
							Utility.logd(loadAdError.getMessage());
							// Leaves displayInterstitial with nothing to show until another load
							// succeeds.
							interstitial = null;
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		} 

	} 
 

	/**
	 * Shows the loaded ad only if at least 5000 ms have passed since the last showing recorded in
	 * MasterMain; for example, last shown at 10000 and now 13000 gives 3000, so nothing is shown.
	 */
	private void displayInterstitial() {
		try {
			if (interstitial != null) {

				long currentTimeMillis = System.currentTimeMillis();
				long manytime = currentTimeMillis - MasterMain.lastTimeAdShown_MainActivity;
				Utility.logd("MainActivity manytime = " + manytime);
				if (manytime >= 5000L) {
					interstitial.show(MainActivity.this);
					// The timestamp moves only when an ad is actually shown, so skipped calls do
					// not restart the 5000 ms wait.
					MasterMain.lastTimeAdShown_MainActivity = currentTimeMillis;
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	} 

	/**
	 * Polls every second because the client connects asynchronously and goMyLocationInitial does
	 * nothing until it is connected.
	 */
	private void setHandler_goMyLocationInitial() {

		try {

			// Created on the thread running onCreate, so the runnable is posted back to the UI
			// thread.
			final Handler h = new Handler();
			h.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Utility.logd("initIcon_LimitTime = " + initIcon_LimitTime);

					// Stops when the counter reaches 0 or a last location has been received;
					// otherwise it tries once, counts down and reposts itself.
					if (initIcon_LimitTime > 0 && !isInitialgoMyLocation) {
						 
						if (!isInitialgoMyLocation) {
							Utility.logd("into !isInitialgoMyLocation = " + initIcon_LimitTime);
							goMyLocationInitial();
						} 
						if (initIcon_LimitTime > 0)
							initIcon_LimitTime--;
						 
						// Reposts the same runnable, keeping the loop going with no new objects.
						h.postDelayed(this, 1*1000); 
					} 
				}
			}, 1*1000); 
		} catch (Exception e) {
			e.printStackTrace();
		} 

	} 





	/**
	 * Does nothing while the client is disconnected, leaving the retry loop to call again a second
	 * later.
	 */
	private void goMyLocationInitial() {
		try {
			if (mGoogleApiClient != null) {
				if (mGoogleApiClient.isConnected()) {
					// The permission request does not wait for the user's answer; the last
					// location is asked for straight away.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// Check Permissions Now
						if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
								||
								ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							// ask for permission
							ActivityCompat.requestPermissions(this, new String[]{
											Manifest.permission.ACCESS_FINE_LOCATION,
											Manifest.permission.ACCESS_COARSE_LOCATION},
									MY_PERMISSION_LOCATION);
						}
					}


					FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
						mFusedLocationClient.getLastLocation()
								.addOnCompleteListener(new OnCompleteListener<Location>() {
									@Override
									public void onComplete(@NonNull Task<Location> task) {
										// A failed task is treated as no location, which reDrawMap
										// ignores.
										Location location = task.isSuccessful() ? task.getResult() : null;
										Utility.logd("into goMyLocationInitial() location = " + location);
										reDrawMap(location);
										// Set after every completed request, even without a
										// location, so the retry loop stops after its first
										// answer.
										isInitialgoMyLocation = true; 
									} 
								});


				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 


	/**
	 * Adds the banner to layout ly1 in code, so it needs setContentView to have run first.
	 */
	private void adMyView() {

		Utility.logd("into MainActivity adMyView()");
		 
		adView = new AdView(this);
		// 設定廣告尺寸為 320x50
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID_small);

		// 找到廣告要擺設的所在
		LinearLayout layout = (LinearLayout) findViewById(R.id.ly1);
		// 將廣告加入配置中
		layout.addView(adView);


		// 產生廣告請求
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		// 放入廣告請求並開始發送請求
		adView.loadAd(adRequest);

	} 

	/**
	 * Opens Street View at the device's last known location rather than at a tapped marker; for
	 * 25.03 and 121.56 the URI is "google.streetview:cbll=25.03,121.56".
	 */
	private void setStreeView() {

		try {
			if (mGoogleApiClient != null) {
				if (mGoogleApiClient.isConnected()) {
					if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {
						// ask for permission
						ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
								MY_PERMISSION_ACCESS_FINE_LOCATION);
					} 

					// The permission request above is asynchronous, so this runs whether or not
					// access has been granted yet.
					FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
						mFusedLocationClient.getLastLocation()
								.addOnCompleteListener(new OnCompleteListener<Location>() {
									@Override
									public void onComplete(@NonNull Task<Location> task) {
										Location location = task.isSuccessful() ? task.getResult() : null;
										// no last known location yet
										if (location == null) {
											return;
										}
										String cbll = "google.streetview:cbll=" + location.getLatitude() + "," + location.getLongitude();
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cbll));
										startActivity(intent);
									} 
								});


				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 


	/**
	 * Falls back to rb1, the normal map type, when nothing has been saved; check fires the radio
	 * group listener like a user tap.
	 */
	private void setInitOptions() {
		int maptype = configOption.getInt("MainActivitymaptype", R.id.rb1);
		((RadioGroup) findViewById(R.id.rgMapType)).check(maptype);
	} 

	/**
	 * Runs on every return to the foreground: requests the map if still missing, rebuilds the
	 * client if absent, reconnects and reapplies the saved map type.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			if (adView != null) adView.resume();
			setUpMapIfNeeded();
			setUpLocationClientIfNeeded();
			mGoogleApiClient.connect();

			setInitOptions();
		}catch (Exception e){
			e.printStackTrace();
		}
	}



	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}


	/**
	 * Disconnecting stops location updates while paused; the reconnect in onResume leads to
	 * onConnected, which subscribes again.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onDestroy() {

		if (adView != null) adView.destroy();
		super.onDestroy();
	}


	/**
	 * getMapAsync delivers the map to onMapReady later, so mMap stays null until that callback.
	 */
	private void setUpMapIfNeeded() {

		if (mMap == null) {
			((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMapAsync(this);
		}
	}


	/**
	 * Recreates the client only if it is null, with the same setup as in onCreate.
	 */
	private void setUpLocationClientIfNeeded() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		}
	}


	/**
	 * Same lookup as goMyLocationInitial but leaves the retry flag alone; used by the refresh item
	 * and the my-location button.
	 */
	private void goMyLocation() {
		try {
			if (mGoogleApiClient != null) {
				if (mGoogleApiClient.isConnected()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// Check Permissions Now
						if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
								||
								ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(this, new String[]{
											Manifest.permission.ACCESS_FINE_LOCATION,
											Manifest.permission.ACCESS_COARSE_LOCATION},
									MY_PERMISSION_LOCATION);
						}
					}


					FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
						mFusedLocationClient.getLastLocation()
								.addOnCompleteListener(new OnCompleteListener<Location>() {
									@Override
									public void onComplete(@NonNull Task<Location> task) {
										Location location = task.isSuccessful() ? task.getResult() : null;
										Utility.logd(" location = " + location);
										reDrawMap(location);
									} 
								});


				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 


	/**
	 * Draws one marker at the given fix, reverse-geocodes it, moves the camera and rebuilds both
	 * the on-screen text and the share buffer. If any step throws, such as a geocoder that cannot
	 * reach its service, the catch block redraws the same point with a no-service note.
	 */
	private void reDrawMap(Location location) {
		// No location known yet, or none to be had without permission: nothing is drawn.
		if (location == null)
			return;
		// Declared outside the try block so the catch path can draw at the same coordinates.
		double latitude = 0.0;
		double longitude = 0.0;
		try {
			Utility.logd("TedMaps into reDrawMap");
			// Cleared first so the share text describes only this fix.
			searchResult.setLength(0); 

			latitude = location.getLatitude();
			longitude = location.getLongitude();


			Utility.logd("latitude = " + String.valueOf(latitude));
			Utility.logd("longitude = " + String.valueOf(longitude));

			searchResult
					.append(getString(R.string.my_location) + "\n")
					.append(getString(R.string.lat) + String.valueOf(latitude) + "\n")
					.append(getString(R.string.lon) + String.valueOf(longitude) + "\n");

			String locUrl = "https://maps.google.com/maps/place/?q=" + String.valueOf(latitude) + "," + String.valueOf(longitude);
			searchResult
					.append("Google Map URL\n")
					.append(locUrl + "\n")
			;

			LatLng my_latlng = new LatLng(latitude, longitude);

			Geocoder geocoder = new Geocoder(this, Locale.getDefault());

			String addressStr = "";

			// Asks for at most one address and uses only its first line.
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				addressStr = addresses.get(0).getAddressLine(0); 
				searchResult.append(getString(R.string.address) + ":" + addressStr + "\n\n");

				Utility.logd("addressStr = " + addressStr);
			}
			// A missing or empty address line becomes the searchnoaddress text for the marker and
			// text view.
			if (addressStr == null || addressStr.equals(""))
				addressStr = getString(R.string.searchnoaddress);

			// Clearing first leaves exactly one marker on the map after each redraw.
			mMap.clear(); 

			mMap.addMarker(new MarkerOptions()
					.position(my_latlng)
					.title(getString(R.string.my_location))
					.snippet(addressStr)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.me)));


			// Only the first draw sets zoom 14; later draws move the centre and keep whatever zoom
			// the user chose.
			if (isInitial) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(my_latlng, 14));
				isInitial = false;
			} else {
						 
				CameraUpdate center =
						CameraUpdateFactory.newLatLng(my_latlng);
				mMap.moveCamera(center); 
			} 

			// Prints up to seven decimals and drops trailing zeros: 25.0330000 becomes "25.033"
			// and 121.5654321987 becomes "121.5654322".
			DecimalFormat formatter = new DecimalFormat("#.#######");
			 
			String locStr = getString(R.string.lat) + formatter.format(latitude) + "    " + getString(R.string.lon)
					+ formatter.format(longitude) + "\n" + getString(R.string.address) + ":" + addressStr;

			tvLocAddr.setText(locStr);
		} catch (Exception e) {
			e.printStackTrace();


			try {
				// Fallback: the marker snippet and the text show the noservice message in place of
				// an address.
				LatLng my_latlng = new LatLng(latitude, longitude);  

				mMap.clear(); 

				mMap.addMarker(new MarkerOptions()
						.position(my_latlng)
						.title(getString(R.string.my_location))
						.snippet(getString(R.string.noservice))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.me)));




				// Recentres first; on the first draw the zoom to 15 is then animated.
				CameraUpdate center =
						CameraUpdateFactory.newLatLng(my_latlng);
				mMap.moveCamera(center);

				if (isInitial) {
					CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
					mMap.animateCamera(zoom);
					isInitial = false;
				} 

				DecimalFormat formatter = new DecimalFormat("#.#######");
				 
				String locStr = getString(R.string.lat) + formatter.format(latitude) + "    " + getString(R.string.lon) + formatter.format(longitude) + "\n" + getString(R.string.address) + ":" + getString(R.string.noservice);
				tvLocAddr.setText(locStr);

				// The share text is replaced with the same text shown on screen, so it has no map
				// URL in this case.
				searchResult.setLength(0); 
				searchResult
						.append(getString(R.string.my_location) + "\n")
						.append(locStr);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}


	/**
	 * Runs after each successful connect; it subscribes this activity to updates, which then reach
	 * onLocationChanged about once a second.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		mLocationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000)
				.setWaitForAccurateLocation(false)
				.build(); 

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Check Permissions Now

			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					||
					ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
						MY_PERMISSION_LOCATION);
				// Updates are requested on the next connect, once the permission dialog has closed.
				return;
			}
		}

		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}


	/**
	 * Nothing is done on suspension; updates resume only after a later connect.
	 */
	@Override
	public void onConnectionSuspended(int arg0) {

	}


	/**
	 * A failed connection is ignored; the location features then stay inactive because every one
	 * of them checks isConnected.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	/**
	 * Returning true stops the map's own move to the blue dot; goMyLocation redraws the marker and
	 * camera instead.
	 */
	@Override
	public boolean onMyLocationButtonClick() {
		Utility.logd("onMyLocationButtonClick");
		goMyLocation();
		return true;
	}


	/**
	 * Each fused update redraws the marker, text and share buffer.
	 */
	@Override
	public void onLocationChanged(Location location) {

		Utility.logd("onLocationChanged Location = " + location);
		reDrawMap(location);


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// The setup item's visibility comes from the Utility.isMenuSetupItem flag.
		menu.findItem(R.id.menu_setup).setVisible(Utility.isMenuSetupItem);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home case returns directly; the other handled items break and still pass the
		// item on to super.
		switch (item.getItemId()) {

			case android.R.id.home: 
				startActivity(new Intent(getApplicationContext(), MasterMain.class));  
				return true;


			case R.id.menu_refresh:
				Toast.makeText(getApplicationContext(), getString(R.string.updatelocation) + "...", Toast.LENGTH_SHORT).show();
				goMyLocation();
				break;
			case R.id.menu_share:
				Intent mIntent = new Intent(Intent.ACTION_SEND);
				mIntent.setType("text/plain");
				mIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.menu_share));
				// Sends whatever the last reDrawMap built, which is empty before any location is
				// drawn.
				mIntent.putExtra(Intent.EXTRA_TEXT, searchResult.toString());
				startActivity(Intent.createChooser(mIntent, getString(R.string.menu_share)));
				break; 

			case R.id.menu_copytoclipboard:
				setClipboardText(searchResult.toString());
				Toast.makeText(getApplicationContext(), getString(R.string.hascopyedtoclipboard) + "...", Toast.LENGTH_SHORT).show();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setClipboardText(String textContent) {


		// The clip label comes from a string resource; only the text is meant for pasting.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip =
				ClipData.newPlainText(getString(R.string.myloccopytoclipboardfinished), textContent);

		clipboard.setPrimaryClip(clip);

	} 

	/**
	 * Starts a background thread whose only work is posting showAboutDialog back to the UI thread,
	 * where the dialog is built and shown.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	private void showAboutDialog() {
		try {

			// Built once; later calls only show the same dialog again.
			if (aboutDlg == null) {
				Utility.logd("into aboutDlg null");
				aboutDlg = new Dialog(this);
				aboutDlg.setTitle(getString(R.string.menu_about));
				aboutDlg.setCancelable(true);
				aboutDlg.setCanceledOnTouchOutside(true);
				aboutDlg.setContentView(R.layout.aboutview);
				aboutDlg.getWindow().setGravity(Gravity.CENTER);
				aboutDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

						Utility.logd("into aboutDlg onCancel");
						aboutDlg.hide();
					}
				}); 
				((TextView) aboutDlg.findViewById(R.id.aboutview_tv1)).setText(MasterMain.about_text);

				((Button) aboutDlg.findViewById(R.id.aboutview__bt1)).setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Utility.logd("into aboutDlg onClick");
						aboutDlg.hide();

					}
				});
			}
			if (aboutDlg != null) {
				if (!aboutDlg.isShowing()) {
					Window window = aboutDlg.getWindow();

					// Sizes the dialog to 70 percent of the activity window: a 1080 by 1920 window
					// gives 756 by 1344.
					int x = (int) (0.7 * getWindow().peekDecorView().getWidth());
					int y = (int) (0.7 * getWindow().peekDecorView().getHeight());
					window.setLayout(x, y);

					aboutDlg.show();


				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 


	/**
	 * Returning true suppresses the default camera move; the info window is opened here by hand.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {

		marker.showInfoWindow(); 
		StreeViewlatLng = marker.getPosition(); 
		return true;
	}

	/**
	 * Opens Street View at the device's last known location via setStreeView.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {

		StreeViewlatLng = marker.getPosition(); 
		setStreeView();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		mMap = googleMap; 


		if (mMap!=null) {
			// The saved choice was checked before the map existed, so it is applied now.
			int checkedId = ((RadioGroup) findViewById(R.id.rgMapType)).getCheckedRadioButtonId();
			// Same mapping from radio id to map type as in the radio group listener.
			mMap.setMapType(checkedId == R.id.rb1 ? GoogleMap.MAP_TYPE_NORMAL : checkedId == R.id.rb2 ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_TERRAIN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Check Permissions Now
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						||
						ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
							MY_PERMISSION_LOCATION);
				}
			}

			// Without a location permission the layer is turned on by onRequestPermissionsResult.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				mMap.setMyLocationEnabled(true);
			// Registered only here, so none of these map callbacks fire before the map is ready.
			mMap.setOnMyLocationButtonClickListener(this);
			mMap.setOnMarkerClickListener(this);
			mMap.setOnInfoWindowClickListener(this);
		}
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the combined location request is handled. The first denied permission shows a toast
		// and stops the check; a full grant turns on the my-location layer.
		if (requestCode == MY_PERMISSION_LOCATION) {
			// Check each requested permission and report the first denial

			try {
				// grantResults is read at the same index as permissions; an interrupted request
				// delivers empty arrays, so the loop does nothing and the length check below
				// leaves the layer off.
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
							if (grantResult != PackageManager.PERMISSION_GRANTED) {
								// Permission Denied

								Toast.makeText(MainActivity.this, "Permission denied for ACCESS_COARSE_LOCATION!", Toast.LENGTH_LONG).show();

								return;
							}
						} else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
							if (grantResult != PackageManager.PERMISSION_GRANTED) {
								// Permission Denied

								Toast.makeText(MainActivity.this, "Permission denied for ACCESS_FINE_LOCATION!", Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
				}
				// Both permissions were granted.
				if (mMap != null && permissions.length > 0)
					mMap.setMyLocationEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} 
	} 
}
