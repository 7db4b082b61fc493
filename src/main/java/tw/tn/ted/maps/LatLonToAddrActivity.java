/*
 * Takes a typed latitude and longitude, turns it into an address with the platform Geocoder, marks
 * it on a Google map, and offers the result for sharing, copying, street view or navigation.
 * onCreate wires the buttons and restores the last coordinates from preferences. onResume requests
 * the map asynchronously and re-checks the saved map-type radio button. onMapReady then applies
 * that type, asks for location permission and registers this activity as the map's listener. A
 * search parses the fields, stores the point in StreeViewlatLng, saves the text and calls
 * reDrawMap, which fills searchResult and draws the marker. Navigation, street view and the share
 * and copy menu items read these two fields, and marker clicks can also change the point.
 */
package tw.tn.ted.maps;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

import tw.tn.ted.maps.tools.Utility;

/**
 * Implements the map callbacks itself, so onMapReady can register this one instance for marker,
 * info window and my-location button events. The LocationListener callback only logs.
 */
public class LatLonToAddrActivity extends FragmentActivity implements
		LocationListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMyLocationButtonClickListener {

	/**
	 * Null until onMapReady delivers the map. If a search runs before that, mMap.clear() throws in
	 * both branches of reDrawMap and nothing is drawn.
	 */
	private GoogleMap mMap;
	/**
	 * Stays true until the first redraw, success or fallback. That first redraw also zooms the
	 * camera, while later ones only pan and keep the current zoom.
	 */
	boolean isInitial = true;
	AlertDialog.Builder mapWarnDialog;
	/**
	 * Text of the last search, rebuilt by reDrawMap and read by the share and copy menu items. It
	 * stays empty until a search has run.
	 */
	StringBuilder searchResult = new StringBuilder("");
	private final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 200;
	private final int MY_PERMISSION_ACCESS_FINE_LOCATION = 201;
	/**
	 * Request code sent with the location permission request and matched again in
	 * onRequestPermissionsResult.
	 */
	private final int MY_PERMISSION_LOCATION = 206;
	Dialog aboutDlg;

	/**
	 * Holds the loaded interstitial. It is set back to null after dismissal, a failed show or a
	 * failed load, and play_new uses that null to decide when to load another.
	 */
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID_interstitial = "ca-app-pub-0000000000000000/0000000000";
	private static final String AD_UNIT_ID_small = "ca-app-pub-0000000000000000/1111111111";
	
	private TextView tvLocAddr;
	
	/**
	 * Target of navigation and street view. It is set by a valid search and by marker clicks, and
	 * is null until one of these happens.
	 */
	LatLng StreeViewlatLng;
	
	/**
	 * Private preferences that keep the map-type radio id and the last latitude and longitude
	 * strings across launches.
	 */
	SharedPreferences configOption;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latlontoaddr);
		ActionBar actionBar = getActionBar();
		// The up arrow arrives in onOptionsItemSelected as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Vertical
		// get shared object
		configOption = getSharedPreferences("tedMapsConfig",MODE_PRIVATE);
		// ----------------------------------------------------------------------------------------------
		RadioGroup rgMapType = (RadioGroup) findViewById(R.id.latlontoaddr_rgMapType);
		// Fires on user taps and also when setInitOptions checks a different button. The
		// preference is written even while mMap is still null, and onMapReady applies the checked
		// type later.
		rgMapType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (mMap != null) {
					if (checkedId == R.id.latlontoaddr_rb1) {
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					} else if (checkedId == R.id.latlontoaddr_rb2) {
						mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					} else {
						mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					}
				}
				// Stores the radio button's resource id, not the map type constant, because
				// setInitOptions passes it straight back to check().
				configOption.edit().putInt("LatLonToAddrActivitymaptype", checkedId).commit();
			}
		});
		// --------------------------------------------------------------------------------------------------
		Button searchbutton = (Button) findViewById(R.id.latlontoaddr_bt1);
		searchbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goSearchLocation();
			}
		});

		Button streetViewbutton = (Button) findViewById(R.id.latlontoaddr_stv1);
		streetViewbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Does nothing until a search or a marker click has set StreeViewlatLng.
				setStreeView();
			}
		});
		
		Button navigationButton = (Button) findViewById(R.id.latlontoaddr_nav);
		navigationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gonavigation();
			}
		});

		// ---------------------------------------------------------------------------------------------------
		tvLocAddr = (TextView) findViewById(R.id.latlontoaddr_tv3);
		tvLocAddr.setTextSize(16);
		tvLocAddr.setTextColor(Color.BLUE);


		// restore the last entered coordinates
		String latS = configOption.getString("LatLonToAddrActivityLat", "");
		EditText latEditText = (EditText) findViewById(R.id.latlontoaddr_edt1);
		latEditText.setText(latS);
		
		String lonS = configOption.getString("LatLonToAddrActivityLon", "");
		EditText lonEditText = (EditText) findViewById(R.id.latlontoaddr_edt2);
		lonEditText.setText(lonS);

		// 顯示廣告--------------------------------------------------
		adMyView();

		// Starts loading an interstitial now so one may be ready later; the result arrives
		// asynchronously in the load callback.
		loadMyInterstitialAd();

	}

	/**
	 * Hands the point to the maps app as a navigation request; for example, 25.03,121.56 becomes
	 * google.navigation:q=25.03,121.56. Without a point it only shows a toast.
	 */
	private void gonavigation() {

		try {
			
			if(StreeViewlatLng != null ){
			  	
				Uri gmmIntentUri = Uri.parse("google.navigation:q="+ StreeViewlatLng.latitude + "," + StreeViewlatLng.longitude);
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				// Limits the intent to that one app. If it is missing, startActivity throws and
				// the catch below only logs the exception.
				mapIntent.setPackage("com.google.android.apps.maps");
				startActivity(mapIntent);			  	   
			}
			else{
				Toast.makeText(this,	getString(R.string.navineeded),	Toast.LENGTH_LONG).show();				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}


	private void loadMyInterstitialAd() {
		try {

			AdRequest adRequest = new AdRequest.Builder().build();

			InterstitialAd.load(LatLonToAddrActivity.this,
					AD_UNIT_ID_interstitial, adRequest,new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							// Keeping the ad in the field makes it available to show. The callback
							// below clears it after use so that a fresh one gets loaded.
							interstitial = interstitialAd;							
							Utility.logd( "onAdLoaded");
							interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									// Called when fullscreen content is dismissed.
									interstitial = null;
									Utility.logd("The ad was dismissed.");
									// After the ad closes, control continues in play_new, which
									// starts navigation and loads the next ad.
									play_new();
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when fullscreen content failed to show.
									interstitial = null;
									Utility.logd( "The ad failed to show.");
								play_new();
							
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// Called when fullscreen content is shown.
									Utility.logd("TAG", "The ad was shown.");
								}
							});
								}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							Utility.logd(loadAdError.getMessage());
							// A failed load leaves no ad, and nothing retries until play_new runs.
							interstitial = null;
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void displayInterstitial() {
		try {

			if (interstitial != null) {
				

				// show the ad at most once every 5 seconds
				long t_systime = System.currentTimeMillis() ;
				long t_div = t_systime - MasterMain.lastTimeAdShown_LatLonToAddrActivity ;
				Utility.logd("LatLonToAddrActivity manytime = " + t_div) ;
				if (t_div >= 5000) {
				  interstitial.show(this);	
				  MasterMain.lastTimeAdShown_LatLonToAddrActivity = t_systime ;
				}
				else play_new() ;

			} else {
				play_new();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Starts navigation, then reloads the interstitial only if the previous one was used up or
	 * failed, so an ad that is still loaded is not replaced.
	 */
	private void play_new() {
		try {
			 gonavigation() ;
		
			if (interstitial == null) {
				loadMyInterstitialAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the banner in code and appends it to the layout's container. onResume, onPause and
	 * onDestroy forward the lifecycle to it through adView.
	 */
	private void adMyView() {
		Utility.logd("into LatLonToAddrActivity adMyView()");
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID_small);

		LinearLayout rl = (LinearLayout) findViewById(R.id.latlontoaddr_ly1);
		
		rl.addView(adView);
		 AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}
	
	private void setStreeView() {

		try {

			if (StreeViewlatLng != null) {
				// Street view URI for the camera position, e.g.
				// google.streetview:cbll=25.03,121.56. If no app handles it, startActivity throws
				// and the catch logs it.
				String url = "google.streetview:cbll=" + StreeViewlatLng.latitude + "," + StreeViewlatLng.longitude; 
				Intent mapIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(mapIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Restores the saved radio choice, which defaults to the first button, the normal map. The map
	 * type itself follows in onMapReady or in the radio listener.
	 */
	private void setInitOptions() {
		// ---------------------------------------------------------------------------------------
		int maptype = configOption.getInt("LatLonToAddrActivitymaptype",R.id.latlontoaddr_rb1);
		RadioGroup rgMapType = (RadioGroup) findViewById(R.id.latlontoaddr_rgMapType);
		rgMapType.check(maptype);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// getMapAsync reports back through onMapReady, which reads whichever radio button is
		// checked at that moment.
		setUpMapIfNeeded();
		setInitOptions();
	}

	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {

		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();

	}

	private void setUpMapIfNeeded() {
		// Requests the map only while it is missing; after onMapReady, later resumes reuse the
		// stored mMap.
		if (mMap == null) {
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.latlontoaddr_map)).getMapAsync(this);
		}
	}

	/**
	 * Strips spaces from both fields and accepts only unsigned decimals such as 25.03, 121 or 25.
	 * so values like -33.8, 1e5 or an empty field return null. The pattern does not bound the
	 * value, so 95 also passes. A valid pair also becomes StreeViewlatLng.
	 */
	private Location getSearchLocation() {

		EditText edt1 = (EditText) findViewById(R.id.latlontoaddr_edt1);
		EditText edt2 = (EditText) findViewById(R.id.latlontoaddr_edt2);
		String latStr = edt1.getText().toString().replaceAll("[ ]", "");
		String lonStr = edt2.getText().toString().replaceAll("[ ]", "");

		Location location = null;
		double Lat = 0, Lon = 0;
		if (Utility.regExpression(latStr, "^\\d+\\.?\\d{0,}$")
				&& Utility.regExpression(lonStr, "^\\d+\\.?\\d{0,}$")) {
			Lat = Double.valueOf(latStr);
			Lon = Double.valueOf(lonStr);
			StreeViewlatLng = new LatLng(Lat,Lon);
			location = new Location(""); // empty provider
			location.setLatitude(Lat);
			location.setLongitude(Lon);
		}

		return location;
	}

	/**
	 * Saves the stripped text only after it has parsed, so an invalid entry never overwrites the
	 * stored coordinates.
	 */
	private void goSearchLocation() {
		Location location = getSearchLocation();
		if (location == null) {
			showWarnDialog();
		} else {
			EditText edt1 = (EditText) findViewById(R.id.latlontoaddr_edt1);
			EditText edt2 = (EditText) findViewById(R.id.latlontoaddr_edt2);
			String latStr = edt1.getText().toString().replaceAll("[ ]", "");
			String lonStr = edt2.getText().toString().replaceAll("[ ]", "");
			configOption.edit().putString("LatLonToAddrActivityLat", latStr)
			.commit();
			configOption.edit().putString("LatLonToAddrActivityLon", lonStr)
			.commit();
			reDrawMap(location);
		}
	}

	/**
	 * The builder is created once and kept. The positive button is set again on each call, and
	 * each show() builds and shows a new dialog from it.
	 */
	private void showWarnDialog() {
		if (mapWarnDialog == null) {
			mapWarnDialog = new AlertDialog.Builder(this);
			mapWarnDialog
					.setMessage(getString(R.string.inputrange));
			mapWarnDialog
					.setTitle(getString(R.string.errorlatlon));
			mapWarnDialog.setCancelable(true);
			mapWarnDialog.create();
		}
		mapWarnDialog.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mapWarnDialog.show();
	}

	private void reDrawMap(Location location) {
		LatLng latLng = null;
		double latitude = 0;
		double longitude = 0;
		try {
			Utility.logd("TedMaps into reDrawMap");
			searchResult.setLength(0);
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			Utility.logd("latitude = " + String.valueOf(latitude));
			Utility.logd("longitude = " + String.valueOf(longitude));
			searchResult.append(getString(R.string.searchposition)+"\n");
			searchResult.append(getString(R.string.lat)+String.valueOf(latitude)+"\n");
			searchResult.append(getString(R.string.lon)+String.valueOf(longitude)+"\n");
			
			String url = "https://maps.google.com/maps/place/?q=" + String.valueOf(latitude) + "," + String.valueOf(longitude);
			searchResult.append("Google Map URL\n");
			searchResult.append(url+"\n");
			
			latLng = new LatLng(latitude, longitude);

			Geocoder gcd = new Geocoder(this, Locale.getDefault());
			// Asks for at most one result. Geocoder throws IOException when the service cannot be
			// reached, which sends control to the fallback in the catch block.
			List<Address> addr = gcd.getFromLocation(latitude, longitude, 1);
			String addressStr = "";
			if (addr != null && addr.size() > 0) {
				addressStr = addr.get(0).getAddressLine(0);
				searchResult.append(getString(R.string.address)+":"+addressStr);
				Utility.logd("addressStr = " + addressStr);
			}
			// Covers both no result and a null or empty first address line. Only the marker
			// snippet and the label get the no-address text; searchResult is left as built.
			if (addressStr == null || addressStr.equals("")) {
				addressStr = getString(R.string.searchnoaddress);
			}

			mMap.clear();
			mMap.addMarker(new MarkerOptions().position(latLng).title(getString(R.string.position))
					.snippet(addressStr));
			if (isInitial) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng , 15));
				isInitial = false;
			} else {
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
				mMap.moveCamera(cameraUpdate);
			}
			
			// -----------------------------------------------
			String loctemp = getString(R.string.address)+':'+addressStr ;
			tvLocAddr.setText(loctemp);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				latLng = new LatLng(latitude, longitude);
				mMap.clear();
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
				mMap.moveCamera(cameraUpdate);

				// On the first view, this path pans first and then animates a zoom to 14, not the
				// 15 used on success.
				if (isInitial) {
					cameraUpdate = CameraUpdateFactory.zoomTo(14);
					mMap.animateCamera(cameraUpdate);
					isInitial = false;
				}
				mMap.addMarker(new MarkerOptions().position(latLng)
						.title(getString(R.string.position))
						.snippet(getString(R.string.noservice)));
				
				String addressStr=getString(R.string.address)+":"+getString(R.string.noservice);
				tvLocAddr.setText(addressStr);

				searchResult.setLength(0);
				searchResult.append(getString(R.string.searchposition)+"\n");
				searchResult.append(getString(R.string.lat)+String.valueOf(latitude)+"\n");
				searchResult.append(getString(R.string.lon)+String.valueOf(longitude)+"\n");
				searchResult.append(addressStr);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		Utility.logd("onLocationChanged Location = " + location);
	}
	
	@Override
	public boolean onMyLocationButtonClick() {
		Utility.logd("onMyLocationButtonClick");
		goSearchLocation();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		MenuItem menu_setup = menu.findItem(R.id.menu_setup);
		// The setup item shows only when the flag in Utility allows it.
		menu_setup.setVisible(Utility.isMenuSetupItem);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes home by starting MasterMain with a plain intent rather than by finishing this
			// activity.
			Intent intent = new Intent(getApplicationContext(), MasterMain.class);
			startActivity(intent);
			return true;
		case R.id.menu_refresh:
			Toast.makeText(getApplicationContext(),
					getString(R.string.updatelocation)+"...",
					Toast.LENGTH_SHORT).show();
			// Runs the search again with the current field text; invalid input shows the warning
			// dialog.
			goSearchLocation();
			break;

		case R.id.menu_share:
			
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharesearchloc));
			// Shares the last searchResult text, which is empty before any search.
			sendIntent.putExtra(Intent.EXTRA_TEXT, searchResult.toString());
			startActivity(Intent.createChooser(sendIntent, getString(R.string.sharesearchloc)));
		
			break;
		case R.id.menu_copytoclipboard:
			setClipboardText(searchResult.toString());
			Toast.makeText(getApplicationContext(),
					getString(R.string.hascopyedtoclipboard)+"...",
					Toast.LENGTH_SHORT).show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setClipboardText(String result) {
		        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		        // The clip's label is the finished-message string; result is the clip's content.
		        ClipData clip = ClipData.newPlainText(getString(R.string.copytoclipboardfinished), result);
		        clipboard.setPrimaryClip(clip);
	}
	
	private void showAboutDlg_runOnUiThread() {
		try {

			Thread thread = new Thread(new Runnable() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							showAboutDialog();
						}
					});
				}
			});
			thread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAboutDialog() {
		try {
			if ( aboutDlg == null) {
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

				TextView tv1 = (TextView) aboutDlg.findViewById(R.id.aboutview_tv1);
				tv1.setText(MasterMain.about_text);

				Button bt1 = (Button) aboutDlg.findViewById(R.id.aboutview__bt1);
				bt1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.logd("into aboutDlg onClick");
						aboutDlg.hide();
					}
				});

			}
			if (aboutDlg != null && ! aboutDlg.isShowing()) {
					// size the dialog to 70% of the activity window
					int newWidth = (int) (getWindow().peekDecorView().getWidth() * 0.7);
					int newHeight = (int) (getWindow().peekDecorView().getHeight() * 0.7);
				    
					aboutDlg.getWindow().setLayout(newWidth, newHeight);

					aboutDlg.show();
					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Returning true suppresses the map's default marker handling, so the info window is
		// opened here explicitly. The marker's position becomes the target for navigation and
		// street view.
		marker.showInfoWindow(); // Shows InfoWindow
		
		StreeViewlatLng = marker.getPosition();
		return true;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

		// Tapping the info window opens street view at that marker.
		StreeViewlatLng = marker.getPosition();
		setStreeView();

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;

		if (mMap != null) {
			// The saved choice was checked before the map existed, so it is applied now.
			int checkedId = ((RadioGroup) findViewById(R.id.latlontoaddr_rgMapType)).getCheckedRadioButtonId();
			// Any id other than the first two buttons, including -1 for none checked, selects
			// terrain.
			mMap.setMapType(checkedId == R.id.latlontoaddr_rb1 ? GoogleMap.MAP_TYPE_NORMAL : checkedId == R.id.latlontoaddr_rb2 ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_TERRAIN);
			// -----------------------------------------------------------------------
			// 更新成Android 6.0
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// We do not have this permission. Ask for it explicitly
				if (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						|| ActivityCompat
								.checkSelfPermission(
										this,
										Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					// Answered asynchronously in onRequestPermissionsResult under
					// MY_PERMISSION_LOCATION.
					ActivityCompat
							.requestPermissions(
									this,
									new String[] {
											Manifest.permission.ACCESS_FINE_LOCATION,
											Manifest.permission.ACCESS_COARSE_LOCATION },
									MY_PERMISSION_LOCATION);
				}
			}
			// ------------------------------------------------------------------------
			// Without a location permission the layer is turned on by onRequestPermissionsResult.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				mMap.setMyLocationEnabled(true);
			// Routes my-location button, marker and info window events to the handlers below.
			mMap.setOnMyLocationButtonClickListener(this);
			mMap.setOnMarkerClickListener(this);
			mMap.setOnInfoWindowClickListener(this);

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case MY_PERMISSION_LOCATION:
			try{
		        // permissions and grantResults are parallel arrays. The first denial shows a toast
		        // and stops. An empty result, such as a cancelled request, does nothing. A full grant
		        // turns on the my-location layer.
		        for (int i = 0; i < permissions.length; i++) {
		            String permission = permissions[i];
		            int grantResult = grantResults[i];	
					// Below M this check skips the whole body, so any non-empty result enables the
					// layer.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						    if (grantResult != PackageManager.PERMISSION_GRANTED) {
						        Toast.makeText(this, "Permission denied for ACCESS_COARSE_LOCATION!", Toast.LENGTH_LONG).show();
						        return ;
						    }
						} 
						else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						    if (grantResult != PackageManager.PERMISSION_GRANTED) {
						        Toast.makeText(this, "Permission denied for ACCESS_FINE_LOCATION!", Toast.LENGTH_LONG).show();
						        return ;
						    }
						}
					}
		        }
				// setMyLocationEnabled throws SecurityException when no location permission is
				// held; the catch below logs it.
				if (mMap != null && permissions.length > 0)
					mMap.setMyLocationEnabled(true);
			}
			catch(Exception e){
				e.printStackTrace();
			}			
			break;
		}
	}
	

}
