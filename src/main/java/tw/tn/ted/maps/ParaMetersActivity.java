/*
 * Shows a live readout of the device's position: latitude, longitude, street address, altitude,
 * speed in km/h and mph, and compass heading, with a banner ad. Fixes arrive in three ways.
 * onConnected subscribes to one-second updates. A startup loop calls getLastLocation up to 20
 * times. The refresh menu item does one lookup. Each of these goes through reDrawParas and
 * redrawHandle to one of two redraw routines, which also rebuild searchResult, the text that the
 * share and copy menu items send. A separate speedHandler loop polls the last location every
 * refreshSec and writes only the speed views. Speed comes from the distance and clock time between
 * calls, kept in lastMyLocation and lastMyTime.
 */
package tw.tn.ted.maps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import tw.tn.ted.maps.tools.Utility;

/**
 * The activity is itself the connection callback, the failure listener and the LocationListener,
 * so `this` is passed for all three when building the client and requesting updates.
 */
public class ParaMetersActivity extends FragmentActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener{
	
	/**
	 * Ad unit id that adMyView gives the banner AdView.
	 */
	private final static String AD_UNIT_ID_small = "YOUR_BANNER_AD_UNIT_ID";

	/**
	 * Created in adMyView. It is then paused, resumed and destroyed in step with the activity; the
	 * null checks cover lifecycle calls made before it exists.
	 */
	private AdView adView;
	//判斷是第一次進入
	boolean isInitial=true;

 //終止initIcon的判斷值
    boolean isInitialgoMyLocation=false;
  //終止定時判斷,停止再定位的時間，20秒
  	long  initIcon_LimitTime = 20; 
  //字串，用來抓取所有的資料顯示在Textview上
  	StringBuilder searchResult= new StringBuilder("");
 
  //顯示關於本程式版本資訊 about_text
    Dialog aboutDlg ;
 	String about_text="";
    /*--------for speed-----*/
    /** 儲存上一個經緯度點 **/
	private Location lastMyLocation;
	/** 儲存從上一次點經緯度開始到現在的離時間 **/
    private long lastMyTime=-1;
	
	
	LatLng StreeViewlatLng;
	/**
	 * Readout views looked up in onCreate. The redraw routines write the position fields, the
	 * speed loop writes speed_tv and speedMiles_tv, and Compass writes both direction views, which
	 * are read back when building the shared text.
	 */
	private TextView lat_tv; //LantLon
	private TextView lon_tv;//LantLon
	private TextView addr_tv;//地址	
	private TextView altitude_tv;//海拔高度	
	private TextView speed_tv;	//速度km/hr
	private TextView speedMiles_tv;	//速度mile/hr
	private TextView direction_tv;	//方向 直行 右 左吾
	private TextView direction_tv2;	//方向 東 南 西北117度 250度
	
	//LatLon 隔多久時間更新一次
	long latlonRefreshSec=1000;//1000
	/** 是否持續定時計算速度 **/
	private boolean isCalculateSpeed = true;
	/** Runs the speed loop; a loop started again drops the pending tick of the one before. */
	private final Handler speedHandler = new Handler();
	//隔多久時間更新一次
	boolean isRefreshSeconds =true;
	//定時計算速度的間隔（毫秒）
	long refreshSec =2000;
	
	private final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 200;
    private final int MY_PERMISSION_ACCESS_FINE_LOCATION = 201;
    /**
     * Request code passed by every permission request in this class, and the only code that
     * onRequestPermissionsResult acts on.
     */
    private final int MY_PERMISSION_LOCATION = 206;
   
	AlertDialog.Builder debug_dg;
    /**
     * Gets the arrow image and both direction views in onCreate. It is started in onStart and
     * onResume, and stopped in onPause, onStop and onDestroy.
     */
    private Compass compass;
    //---【Google Maps API】--------------------------------------------------------------
  //【Google Maps API】Google Api Client
  	private GoogleApiClient mGoogleApiClient;
  	/**
  	 * Rebuilt on every onConnected, so each reconnect after a pause uses a fresh request.
  	 */
  	private LocationRequest mLocationRequest;
  	
  	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parameters);
		
		// Keeps the display awake while the readout is open; onStop and onDestroy clear the flag
		// again.
		keepScreenOn();
		
		// Shows the Up arrow, which arrives in onOptionsItemSelected as android.R.id.home.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		lat_tv = (TextView)findViewById(R.id.parameters_tv2);	
		lon_tv =(TextView)findViewById(R.id.parameters_tv3);
		addr_tv =(TextView)findViewById(R.id.parameters_tv16);
		altitude_tv =(TextView)findViewById(R.id.parameters_tv5);
		speed_tv =(TextView)findViewById(R.id.parameters_tv8);
		speedMiles_tv =(TextView)findViewById(R.id.parameters_tv14);
		direction_tv =(TextView)findViewById(R.id.parameters_tv11);
		direction_tv2 =(TextView)findViewById(R.id.parameters_tv13);
		
		// Must exist before onStart, which calls compass.start() on it.
		compass= new Compass(this);
		compass.arrowView=(ImageView)findViewById(R.id.image_arrow);
		compass.direction_tv=direction_tv;
		compass.direction_tv2=direction_tv2;
		
		adMyView();
		// The first tick comes one second after onCreate, but mGoogleApiClient is only built and
		// connected from onResume. Until that connection is up, goMyLocationInitial does nothing,
		// so early ticks still use up tries from the 20-try budget.
		setHandler_goMyLocationInitial();
		//定時更新速度
		redrawScheduleHandle();
		
		}
	
	//-----------------------------------------------------------------------------------------------------
	//【AdMob】
	//插頁式廣告，每5秒只能顯示一次
	private InterstitialAd interstitial;
	private final static String AD_UNIT_ID_interstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	/**
	 * 開始讀廣告
	 */
	private void loadMyInterstitialAd(){
		try{	
			InterstitialAd.load(this, AD_UNIT_ID_interstitial, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
				    @Override
				    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				        // The interstitialAd reference will be null until
				        // an ad is loaded.
				        interstitial = interstitialAd;
				        Utility.logd("onAdLoaded");
				        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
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
				        interstitial = null;
				    }
				}
			);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void displayInterstitial(){
		try{
			if (interstitial != null) {
				long currentTime = System.currentTimeMillis();
				long manytime = currentTime - MasterMain.lastTimeAdShown_ParaMetersActivity;
				Utility.logd("ParaMetersActivity manytime = " + manytime);
				if (manytime >= 5*1000){
					interstitial.show(this);
					MasterMain.lastTimeAdShown_ParaMetersActivity = currentTime;
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	///----------------------------------------------------------------------------------------------------
	/**
	 * 每秒嘗試取得初始位置，最多 initIcon_LimitTime 次
	 */
	private void setHandler_goMyLocationInitial(){
		try{
			final Handler h = new Handler();
			h.postDelayed(new Runnable(){
				@Override
				public void run(){

					// Keeps going while tries remain. With initIcon_LimitTime at 20 that gives 20
					// attempts one second apart, after which the runnable stops rescheduling
					// itself.
					if (initIcon_LimitTime > 0  && !isInitialgoMyLocation){
						if(!isInitialgoMyLocation){
							goMyLocationInitial();	
						}
						if (initIcon_LimitTime > 0) initIcon_LimitTime--;
						// Reposts the same runnable on the same handler, so only one copy of this
						// loop is ever pending.
						h.postDelayed(this, 1*1000);
					}
				}
			} , 1*1000);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 初始定位
	 */
	private void goMyLocationInitial(){
		try{
			// With no client, or a client not yet connected, the attempt is skipped silently and
			// the loop simply tries again a second later.
			if (mGoogleApiClient!=null){
				if (mGoogleApiClient.isConnected()){
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
								!= PackageManager.PERMISSION_GRANTED ||
								ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
										!= PackageManager.PERMISSION_GRANTED) {
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								ActivityCompat.requestPermissions(this,
										new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
										MY_PERMISSION_LOCATION);
							}
						}
					}
				 
					// The permission request above is asynchronous, so this lookup runs right away
					// either way. A null location leaves the readout as it is.
					Task<Location> locationResult = LocationServices.getFusedLocationProviderClient(this)
							.getLastLocation();
					locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
						@Override
						public void onComplete(@NonNull Task<Location> task) {
						      // A failed task and a task with no stored fix both pass null to
						      // reDrawParas, which then returns without drawing.
						      Location location = task.isSuccessful() ? task.getResult() : null;
						      Utility.logd("goMyLocation location = " + location);
						      reDrawParas(location);
						}

					});
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	//-----------------------------------------------------------------------------------------------------
	/**
	 * 開始讀廣告
	 */
	private void adMyView() {
		Utility.logd("into ParaMetersActivity adMyView()");
		
		// AdMob needs the size and unit id set before loadAd is called, which is why they come
		// first.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID_small);
	    
		//把廣告放到layout
		LinearLayout parameters_ly1 = (LinearLayout)findViewById(R.id.parameters_ly1);
	    // The banner goes into parameters_ly1 before the request is sent, so the ad fills that
	    // slot once it loads.
	    parameters_ly1.addView(adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	}

	@Override
	public void onStart() {
		super.onStart();
		keepScreenOn();
		Utility.logd("onStart() isCalculateSpeed = true");
		// compass.start() runs here and again in onResume. Returning from a pause runs only
		// onResume; returning from a stop runs both.
		compass.start();
	}
	
	/**
	 * onStop
	 */
	@Override
	protected void onStop() {
		//把螢幕設定為正常關閉模式
		stopKeepingScreenOn();
		super.onStop();
		// The next pending speed tick sees this flag, returns, and does not reschedule, which ends
		// the loop until onResume starts it again.
		isCalculateSpeed = false;
		Utility.logd("onStop() isCalculateSpeed = false");
		compass.stop();
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adView!=null) adView.resume();
		// The client is built lazily on the first resume, so this has to come before connect().
		// Later resumes reuse the same client.
		setUpLocationClientIfNeeded();
		// Connecting is asynchronous; location updates are only requested once onConnected runs.
		mGoogleApiClient.connect();

		// On the first resume after onCreate the flag is still true and the loop started in
		// onCreate is running. Only a resume that follows onPause or onStop restarts it.
		if (!isCalculateSpeed){
			isCalculateSpeed = true;
			Utility.logd("into onResume() run redrawScheduleHandle()");
			redrawScheduleHandle();
		}
		Utility.logd("onResume() isCalculateSpeed = true");
		compass.start();
	}
	
	/**
	 * onPause
	 */
	@Override
	public void onPause() {
		if (adView!=null) adView.pause();
		super.onPause();
		//取消連接在停止的時候
		if (mGoogleApiClient != null) {
			// Stops the location updates. Until the next onResume reconnects, the polling loops
			// and goMyLocation see isConnected() as false and skip their lookups.
			mGoogleApiClient.disconnect();
		}

		// Ends the speed loop at its next tick; onResume checks this flag to decide whether to
		// start a new loop.
		isCalculateSpeed = false;
		Utility.logd("onPause() isCalculateSpeed = false");
		compass.stop();
	}
	
	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		//把螢幕設定為正常關閉模式
		stopKeepingScreenOn();
		//Remove the banner AD from the WebView, and release the resources
		if (adView!=null) adView.destroy();
		super.onDestroy();
		// Set even after the flag was already cleared in onPause and onStop, so a tick still
		// pending at destruction cannot reschedule.
		isCalculateSpeed = false;
		Utility.logd("onDestroy() isCalculateSpeed = false");
		compass.stop();
	}
	
	//讓螢幕保持"確定不會休眠狀態"
	void keepScreenOn(){
	    // FLAG_KEEP_SCREEN_ON applies only while this window is visible.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	//把螢幕設定為正常關閉模式
	void stopKeepingScreenOn(){
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	//-------------------------------------------------------------------------------------------
	/**
	 * 【Google Maps API】尚未建立 GoogleApiClient 時建立
	 */
	private void setUpLocationClientIfNeeded() {
		// The same client survives every connect/disconnect cycle from onResume and onPause; only
		// the first call builds it.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		}
	}
	//GoogleApiClient callback function
//-------------------------------------------------------------------------------------------	
	/**
	 * 【Google Maps API 】連線成功後，開始要求位置更新
	 */
	@Override
	public void onConnected(Bundle bundle){
		// High accuracy at a 1000 ms interval. setWaitForAccurateLocation(false) lets the first
		// fix through without waiting for better accuracy.
		mLocationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000)
					.setWaitForAccurateLocation(false)
					.build();
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// Updates need both location permissions. If either is missing, a request is sent and
			// the method leaves without subscribing.
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
							MY_PERMISSION_LOCATION);
				}
				// Updates are requested on the next connect, once the permission dialog has closed.
				return;
			}
		}
		//當提供者改變或者with waitForAccurateLocation時間精度設定取得
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,this);
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
	}
	
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
	}
	//-------------------------------------------------------------------------------------------	
	/**
	 * 【Google Maps API】 由選單的更新位置按鈕呼叫，取得最後位置並重繪
	 */
	private void goMyLocation(){
		// Called from the refresh menu item. It does the same single last-location lookup as
		// goMyLocationInitial and draws through reDrawParas.
		try{
			if (mGoogleApiClient!=null){
				if (mGoogleApiClient.isConnected()){

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
								!= PackageManager.PERMISSION_GRANTED ||
								ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
										!= PackageManager.PERMISSION_GRANTED) {
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								ActivityCompat.requestPermissions(this,
										new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
										MY_PERMISSION_LOCATION);
							}
						}
					}
					// Runs right after a permission request too, because that request does not
					// block. The result comes back through the listener below on the main thread.
					Task<Location> locationResult = LocationServices.getFusedLocationProviderClient(this)
							.getLastLocation();
					locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
						@Override
						public void onComplete(@NonNull Task<Location> task) {
						      Location location = task.isSuccessful() ? task.getResult() : null;
						      Utility.logd("goMyLocation location = " + location);
						      reDrawParas(location);
						}

					});
	
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 重繪
	 */
	private void reDrawParas(Location mCurrentLocation){
		Utility.logd("TedMaps into reDrawParas");
		// No location known yet, or none to be had without permission: the readout is left as is.
		if (mCurrentLocation == null) return;
		// Every non-null fix from updates, the startup loop or the refresh item ends up here.
		redrawHandle(mCurrentLocation);
	}
	
	/**
	 * 重繪handle
	 */
	private void redrawHandle(final Location mCurrentLocation){
			//一次性延遲0秒啟動
			Handler h = new Handler();
			// A zero delay posts the drawing to a later turn of the main looper rather than
			// running it inside the caller's callback.
			h.postDelayed(new Runnable() {
				public void run() {
					// As initialized, isRefreshSeconds is true, so redrawFun runs; it shows the
					// speed already on screen. redrawFun_ForLatLonChanged instead computes speed
					// from each fix itself.
					if (isRefreshSeconds){
						redrawFun(mCurrentLocation);
					}else{
						redrawFun_ForLatLonChanged(mCurrentLocation);
					}
					
				}
			}, 0 * 1000);
		}
		
	/**
	 * 重繪
	 */
	private void redrawFun(Location mCurrentLocation){
		Utility.logd("TedMaps into redrawFun");
		// The buffer is emptied first, so share and copy only ever carry the text of the latest
		// redraw.
		searchResult.setLength(0);

		// Declared before the try so the catch branch can reuse any values the getters already
		// set; anything not reached stays 0.0.
		double dLat = 0.0;
		double dLon = 0.0;
		double dAltitude = 0.0;
		
		String latlonInfo="";
		String stringLat = "";
		String stringLon = "";
		String altitudeString = "";
		
		try
		{		
			//場所から緯度・経度に変換
			dLat = mCurrentLocation.getLatitude();
			dLon = mCurrentLocation.getLongitude();
			dAltitude = mCurrentLocation.getAltitude();
			
			// 緯度・経度から逆変換
			latlonInfo = "";
			
			// Geocoding is only tried with a network; without one the address becomes the nonet
			// string.
			if(Utility.isNetworkAvailable(ParaMetersActivity.this)){
				// getFromLocation blocks the calling thread and can throw IOException. Any
				// exception sends control to the catch branch, which rebuilds the readout without
				// a map URL.
				List<Address> addressList =
						new Geocoder(this, Locale.getDefault())
				.getFromLocation(dLat, dLon, 1);

				// A null or empty result leaves latlonInfo empty, so the address line shows only
				// its label and colon.
				if(addressList != null && addressList.size() > 0){
					Address address = addressList.get(0);
					latlonInfo = address.getAddressLine(0);
				}
			}else{
				latlonInfo =getString(R.string.nonet);
			}
			
			// 緯度・経度のフォーマットを設定
			DecimalFormat df = new DecimalFormat("#.#######");
			// Shows up to seven decimals and drops trailing zeros, so 25.0330000 prints as 25.033.
			// Symbols follow the default locale; the map URL below takes the plain double text.
			stringLat = df.format(dLat);
			stringLon = df.format(dLon);
			//海拔高度
			df = new DecimalFormat("0.0");
			altitudeString =df.format(dAltitude);
			
			// The latitude and longitude labels are joined straight to the value; the address
			// label gets a ":" between.
			lat_tv.setText( getString(R.string.lat)+stringLat);	
			lon_tv.setText(getString(R.string.lon)+stringLon);
			addr_tv.setText(getString(R.string.address)+":"+latlonInfo);
			altitude_tv.setText(altitudeString);
			
			//搜尋地址
			searchResult.append(getString(R.string.sharemyparas) + "\n");
			
			searchResult.append(getString(R.string.lat)+ stringLat + "\n");
			searchResult.append(getString(R.string.lon)+ stringLon + "\n");
	        //https://maps.google.com/maps/place/?q=緯度,經度
			String googleMapUrl = "https://maps.google.com/maps/place/?q=" + String.valueOf(dLat) + "," + String.valueOf(dLon);
			searchResult.append("Google Map URL" + "\n");
			searchResult.append(googleMapUrl + "\n");
			searchResult.append(getString(R.string.address)+":"+latlonInfo+ "\n");
			searchResult.append(getString(R.string.altitude)+altitudeString+"m" + "\n");
			
			//速度
			
			String speeds = speed_tv.getText().toString();
			String mileSpeeds = speedMiles_tv.getText().toString();
			searchResult.append(getString(R.string.speed) + speeds + "kmh" + "  " + mileSpeeds + "mph" + "\n");
			
			//方向
			String orientations =direction_tv2.getText().toString();
			searchResult.append(getString(R.string.orientation) + orientations + "\n");
			
					
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Repeats the normal formatting with the noservice address and no map URL. A second
			// failure here is only logged, and searchResult keeps whatever was appended before it.
			try{
				// A Geocoder failure after the getters keeps the real coordinates. Text built here
				// has no map URL.
				latlonInfo = getString(R.string.noservice);
				
				DecimalFormat df = new DecimalFormat("#.#######");
				stringLat = df.format(dLat);
				stringLon = df.format(dLon);
				//海拔高度
				df = new DecimalFormat("0.0");
				altitudeString = df.format(dAltitude);
				
				lat_tv.setText(getString(R.string.lat) + stringLat);
				lon_tv.setText(getString(R.string.lon)+stringLon);
				addr_tv.setText(getString(R.string.address) + ":" + latlonInfo);
				altitude_tv.setText(altitudeString);
				
				searchResult.append(getString(R.string.sharemyparas) + "\n");			
				searchResult.append(getString(R.string.lat) + stringLat+ "\n");
				searchResult.append(getString(R.string.lon) + stringLon+ "\n");
				
				searchResult.append(getString(R.string.address) + ":" + latlonInfo+ "\n");
				searchResult.append(getString(R.string.altitude) + altitudeString+"m\n");
				
				//速度
				String speeds = speed_tv.getText().toString();
				String mileSpeeds = speedMiles_tv.getText().toString();
				searchResult.append(getString(R.string.speed) + speeds+"kmh" + "  " + mileSpeeds + "mph" + "\n");
				//方向
				String orientations =direction_tv2.getText().toString();
				searchResult.append(getString(R.string.orientation)+orientations+"\n");
				
			}catch (Exception ee){
				ee.printStackTrace();
			}
		}
	}
		
	/**
	 * 重繪時間線事件
	 */
	private void redrawScheduleHandle(){
		try{
			Utility.logd("into start redrawScheduleHandle");
			final Handler h = speedHandler;
			h.removeCallbacksAndMessages(null);
			// The first tick comes refreshSec (2000 ms) after the loop starts.
			h.postDelayed(new Runnable(){
				@Override
				public void run(){
					
					// A tick that finds the flag cleared returns without reposting, which is how
					// onPause, onStop and onDestroy end the loop.
					if(!isCalculateSpeed){
						Utility.logd("redrawScheduleHandle isCalculateSpeed = false");
						return;
					}
					// While the client is missing or disconnected, the tick skips the lookup but
					// still reposts itself below, so the loop keeps running through a pause in
					// connection.
					if (mGoogleApiClient!=null){
						if (mGoogleApiClient.isConnected()){
							Utility.logd("redrawScheduleHandle start to CalculateSpeed");

							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								if (ActivityCompat.checkSelfPermission(ParaMetersActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
										!= PackageManager.PERMISSION_GRANTED ||
										ActivityCompat.checkSelfPermission(ParaMetersActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
												!= PackageManager.PERMISSION_GRANTED) {
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
										ActivityCompat.requestPermissions(ParaMetersActivity.this,
												new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
												MY_PERMISSION_LOCATION);
									}
								}
							}
							//每次刷新都會抓取最後一個定位點
							Task<Location> locationResult = LocationServices.getFusedLocationProviderClient(ParaMetersActivity.this)
									.getLastLocation();
							locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
								@Override
								public void onComplete(@NonNull Task<Location> task) {
								      Location location = task.isSuccessful() ? task.getResult() : null;
								      Utility.logd("redrawFunSchedule location = " + location);
								      // Each completed lookup feeds redrawFunSchedule, which
								      // advances the speed baseline in getMySpeed.
								      redrawFunSchedule(location);
								}

							});
					
						}
					}
					// Reposted on every tick, whether or not a lookup was made. Lookups are
					// asynchronous, so a slow result can arrive after the next tick has already
					// started another.
					h.postDelayed(this, refreshSec);
				}
			} , refreshSec);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * 目前速度Schedule
	 */
	private void redrawFunSchedule(Location mCurrentLocation){
		try{
			Utility.logd("TedMaps into redrawFunSchedule");
			// getMySpeed returns km/h and moves the stored baseline forward to this fix. Its very
			// first call returns 0.
			double speeds= getMySpeed(mCurrentLocation);
			// "0" rounds to a whole number, e.g. 36.4 km/h prints as 36.
			DecimalFormat df = new DecimalFormat("0");
			String speed = df.format(speeds);
			// Divides by 1.609344 km per mile, e.g. 36 km/h gives 22.37 and prints as 22 mph.
			String mileSpeed=df.format(speeds/1.609344);			
			speed_tv.setText(speed);
			speedMiles_tv.setText(mileSpeed);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	} 
    
    /**
	 * 目前位置速度
	 */
	private double getMySpeed(Location newMyLocation){
		/* 定義距離數值，定義數值為 Double Type */
		double distance;
		/* 定義經過時間（秒），定義數值為 Double Type */
		double totalTime=0.0f;
		
		/*----- 1. 處理距離的計算 -----*/
		if( lastMyLocation != null && lastMyTime != -1 ){
			
			/* 1-1. 由上一個經緯度點到現在經緯度點的距離 */
			distance = distance(lastMyLocation, newMyLocation);
			
			/* 1-2. 取得目前系統時間 */
			long currentTime = System.currentTimeMillis();
			
			/* 1-3. 取的經緯度點由上一個點到現在點的時間 */
			double time = Double.valueOf(String.valueOf(currentTime-lastMyTime));
			// lastMyTime starts at -1 to mean no baseline yet; the check above only measures once
			// both a previous fix and a previous time exist.
			Utility.logd("currentTime = " + currentTime);
			Utility.logd("lastMyTime = " + lastMyTime);
			Utility.logd("time = " + time);
			
			/* 1-4.將 現 經緯度點 的資訊取代原本的 上一個經緯度點 資訊 */
			lastMyTime = currentTime;
			// The baseline moves before the speed is returned, so the next call measures from this
			// fix. Both calls that feed getMySpeed share this state, and the interval is
			// wall-clock time between calls, not the fixes' own timestamps.
			lastMyLocation = newMyLocation;
			
			// The time is converted from ms to seconds, then m/s is scaled to km/h by /1000*3600.
			// Example: 50 m over 2000 ms gives 25 m/s, which becomes 90 km/h.
			totalTime=time/1000;
			/* 1-5. 公式帶入計算 : 時速 = 距離 (公里) / 時間 (小時)  */
			distance = (distance/totalTime)/1000*60*60;
			
			return distance;
		}else{
			
			/*----- 2. 處理初始化 -----*/
			/* 2-1. 將 現 經緯度點 與 現 経緯度時間 記錄下來 */
			lastMyLocation = newMyLocation;
			lastMyTime = System.currentTimeMillis();
			// On the first call only the baseline is recorded, and 0 is returned as the speed.
			return 0;
		}
	}
    
	/**
	 * 兩點距離計算（公尺），使用Android內建的 Location.distanceTo
	 */
	private double distance(Location latlngA , Location latlngB){
		double distance;
		
		// distanceTo gives metres as a float. Going through its string form makes the double equal
		// the float's printed value.
		distance = Double.valueOf(String.valueOf(latlngA.distanceTo(latlngB)));
		
		return distance;
	}
	
	/**
	 * 重繪
	 */
	private void redrawFun_ForLatLonChanged(Location mCurrentLocation){
		// Same output as redrawFun, except that speed comes from getMySpeed for this fix and both
		// speed views are written here.
		Utility.logd("TedMaps into redrawFun_ForLatLonChanged");
		searchResult.setLength(0);

		double dLat = 0.0;
		double dLon = 0.0;
		double dAltitude = 0.0;
		
		String latlonInfo="";
		String stringLat = "";
		String stringLon = "";
		String altitudeString = "";
		
		try
		{		
			//場所から緯度・経度に変換
			dLat = mCurrentLocation.getLatitude();
			dLon = mCurrentLocation.getLongitude();
			dAltitude = mCurrentLocation.getAltitude();
			
			// 緯度・経度から逆変換
			latlonInfo = "";
			if(Utility.isNetworkAvailable(ParaMetersActivity.this)){
				List<Address> addressList =
						new Geocoder(this, Locale.getDefault())
				.getFromLocation(dLat, dLon, 1);

				if(addressList != null && addressList.size() > 0){
					Address address = addressList.get(0);
					latlonInfo = address.getAddressLine(0);
				}
			}else{
				latlonInfo =getString(R.string.nonet);
			}
			// 緯度・経度のフォーマットを設定
			DecimalFormat df = new DecimalFormat("#.#######");
			stringLat = df.format(dLat);
			stringLon = df.format(dLon);
			//海拔高度
			df = new DecimalFormat("0.0");
			altitudeString =df.format(dAltitude);
			//速度
			double speeds= getMySpeed(mCurrentLocation);
			double mileSpeeds= speeds/ 1.609344;
			// The same whole-number rounding as the speed loop: 90.6 km/h and 56.3 mph show as 91
			// and 56.
			df = new DecimalFormat("0");
			String mileSpeed=df.format(mileSpeeds);	
			String speed=df.format(speeds);	
			lat_tv.setText( getString(R.string.lat)+stringLat);	
			lon_tv.setText(getString(R.string.lon)+stringLon);
			addr_tv.setText(getString(R.string.address)+":"+latlonInfo);
			altitude_tv.setText(altitudeString);
			//速度
			speed_tv.setText(speed);
			speedMiles_tv.setText(mileSpeed);
			
			//分享我的位置
			searchResult.append(getString(R.string.sharemyparas) + "\n");
		
			//緯度
			searchResult.append(getString(R.string.lat)+ stringLat + "\n");
			//經度
			searchResult.append(getString(R.string.lon)+ stringLon + "\n");
			//Google Map URL
			String googleMapUrl = "https://maps.google.com/maps/place/?q=" + String.valueOf(dLat) + "," + String.valueOf(dLon);
			searchResult.append("Google Map URL" + "\n");
			searchResult.append(googleMapUrl + "\n");
			//地址
			searchResult.append(getString(R.string.address)+":"+latlonInfo+ "\n");
			//海拔高度
			searchResult.append(getString(R.string.altitude)+altitudeString+"m" + "\n");
			//速度
			searchResult.append(getString(R.string.speed) + speed + "kmh" + "  " + mileSpeed + "mph" + "\n");
			//方向
			String orientations =direction_tv2.getText().toString();
			searchResult.append(getString(R.string.orientation) + orientations + "\n");
			
					
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The catch branch takes speed from the views, because a speed worked out in the try
			// may never have reached them.
			try{
				latlonInfo = getString(R.string.noservice);
				
				DecimalFormat df = new DecimalFormat("#.#######");
				stringLat = df.format(dLat);
				stringLon = df.format(dLon);
				//海拔高度
				df = new DecimalFormat("0.0");
				altitudeString = df.format(dAltitude);
				
				lat_tv.setText(getString(R.string.lat) + stringLat);
				lon_tv.setText(getString(R.string.lon)+stringLon);
				addr_tv.setText(getString(R.string.address) + ":" + latlonInfo);
				altitude_tv.setText(altitudeString);
				
				searchResult.append(getString(R.string.sharemyparas) + "\n");			
				searchResult.append(getString(R.string.lat) + stringLat+ "\n");
				searchResult.append(getString(R.string.lon) + stringLon+ "\n");
				
				searchResult.append(getString(R.string.address) + ":" + latlonInfo+ "\n");
				searchResult.append(getString(R.string.altitude) + altitudeString+"m\n");
				
				//速度
				String speeds = speed_tv.getText().toString();
				String mileSpeeds = speedMiles_tv.getText().toString();
				searchResult.append(getString(R.string.speed) + speeds+"kmh" + "  " + mileSpeeds + "mph" + "\n");
				//方向
				String orientations =direction_tv2.getText().toString();
				searchResult.append(getString(R.string.orientation)+orientations+"\n");
				
			}catch (Exception ee){
				ee.printStackTrace();
			}
		}
		
	}

//-------------------------------------------------------------------------------------------------------------	
  		@Override
  		public void onLocationChanged(Location location) {
  			// 位置變化時重繪
  			Utility.logd("onLocationChanged Location = " + location);
  			// Called at roughly the one-second interval set in onConnected, and each call redraws,
  			// including a geocoder lookup when online.
  			reDrawParas(location);
  			
  		}

  //---【Google Maps API】--------------------------------------------------------------
  //-------------------------------------------------------------------------------------------------------------

  /**
	 * onCreateOptionsMenu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		// The setup item is shown only when Utility.isMenuSetupItem is true.
		menu.findItem(R.id.menu_setup).setVisible(Utility.isMenuSetupItem);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * onOptionsItemSelected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				// Up starts MasterMain with a new intent; this activity is not finished.
				Intent it_masterMain = new Intent(getApplicationContext(),MasterMain.class);
				startActivity(it_masterMain);
				return true;
			case R.id.menu_setup:
				Toast.makeText(getApplicationContext(), "\u8a2d\u5b9a...", Toast.LENGTH_SHORT).show();
				showSetupDialog();
				break;
			case R.id.menu_share:
				// Shares the text of the last redraw. Before any fix has been drawn, searchResult
				// is empty and an empty body is sent.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.sharemyparas));
				intent.putExtra(Intent.EXTRA_TEXT, searchResult.toString());
				startActivity(Intent.createChooser(intent,getString(R.string.sharemyparas)));
				break;
			case R.id.menu_copytoclipboard:
				// Copies the same text that share sends, so it is also empty until the first
				// redraw.
				setClipboardText(searchResult.toString());
				String toastText1 = getString(R.string.hascopyedtoclipboard);
				Toast.makeText(getApplicationContext(), toastText1
	            		+"...", Toast.LENGTH_SHORT).show();
				break;		
			case R.id.menu_refresh:
				toastText1 = getString(R.string.updatelocation);
				Toast.makeText(getApplicationContext(), toastText1
	            		+"...", Toast.LENGTH_SHORT).show();
				//重新更新螢幕
				goMyLocation();
				break;	
		}
		// Cases that break fall through to the superclass, so it still sees those items.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * setClipboardText
	 */
	private void setClipboardText(String text){
        ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // The string resource becomes the clip label and the report becomes the clip content.
        ClipData myClip = ClipData.newPlainText(getString(R.string.myloccopytoclipboardfinished), text);
		cm.setPrimaryClip(myClip);
    }
	
	private void showAboutDlg_runOnUiThread(){
		try{
			 new Thread(new Runnable() {
		            public void run() {
		            	runOnUiThread(new Runnable() {
				        	@Override
				        	public void run() {
				        		showAboutDialog();
				        		
				        	}
				        });	
		            }
		        }).start();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * showAboutDialog
	 */
	private void showAboutDialog(){
		try{
			if (aboutDlg == null) {
				Utility.logd("into aboutDlg null");
				aboutDlg = new Dialog(this);
	        	aboutDlg.setTitle(getString(R.string.menu_about));
	        	aboutDlg.setCancelable(true);
	        	aboutDlg.setCanceledOnTouchOutside(true);
	        	aboutDlg.setContentView(R.layout.aboutview);		  
	        	aboutDlg.getWindow().setGravity(Gravity.CENTER);
				//取消時隱藏對話框
		        aboutDlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
		        	@Override
		        	public void onCancel(DialogInterface dialogInterface) {
		        		Utility.logd("into aboutDlg onCancel");
		        		aboutDlg.hide();
		        	}			
		        });
	        			 
				TextView aboutview_tv1 = (TextView) aboutDlg.findViewById(R.id.aboutview_tv1);			  
				aboutview_tv1.setText(MasterMain.about_text);
			    Button aboutview_bt1 = (Button)aboutDlg.findViewById(R.id.aboutview__bt1);
				aboutview_bt1.setOnClickListener(new Button.OnClickListener(){
				 	@Override
					public void onClick(View v){
				 		Utility.logd("into aboutDlg onClick");
				 		aboutDlg.hide();
				 	}
				});		
			}
			if (aboutDlg !=null){
				if (!aboutDlg.isShowing()){
					Window aboutDlg_Window = aboutDlg.getWindow();
					//先得到程式的解析度
					int width = ((int)(getWindow().peekDecorView().getWidth()*0.7));
					int height = ((int)(getWindow().peekDecorView().getHeight()*0.7));
					//對話框大小為畫面的七成
					aboutDlg_Window.setLayout(width, height);
					aboutDlg.show();
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only results for MY_PERMISSION_LOCATION are handled; any other code falls through.
            case MY_PERMISSION_LOCATION: {
                try {
                    // permissions and grantResults are parallel arrays. An interrupted request
                    // delivers them empty and the loop does nothing.
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        int grantResult = grantResults[i];

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (permission.equals(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                    // The first denied location permission shows a toast and ends
                                    // the check. A grant needs no action here, because the speed
                                    // loop picks it up on its next tick.
                                    Toast.makeText(this, "Permission denied for ACCESS_COARSE_LOCATION!", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                                    && permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)){
                                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                    Toast.makeText(this, "Permission denied for ACCESS_FINE_LOCATION!", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                break;
            }
        }
    }
    
	private void showSetupDialog() {
	}
	
}
