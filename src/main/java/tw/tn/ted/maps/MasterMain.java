/*
 * Runs a menu of five image buttons, each drawn at reduced size and swapped to a pressed image
 * while touched. Four buttons go through an interstitial ad when one is held and at least five
 * seconds have passed since the last ad from this menu. Otherwise they open their screen directly.
 * onCreate starts the ad load and wires the icons and listeners. It then posts a network and GPS
 * check and an about-text reset to the main thread. A click stores its target in whichScreen
 * before showing the ad, and the ad callbacks later call play_new, which reloads an ad and opens
 * that target.
 */
package tw.tn.ted.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import tw.tn.ted.maps.tools.Utility;

/**
 * Main menu with five image buttons. Four of them may show an interstitial first; the chosen
 * screen then opens from the ad's dismiss or failed-to-show callback instead of from the click.
 */
public class MasterMain extends Activity {

	private static final String	AD_UNIT_ID_small=
					"ca-app-pub-XXXXXXXXXXXXXXXX/SMALL_AD_UNIT_ID";
	private static final String	AD_UNIT_ID_interstitial=
					  "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";
	/**
	 * Null until onAdLoaded stores an ad, and null again after each dismissal or failure to show;
	 * every click handler tests it before calling show, so a null value means direct navigation.
	 */
	InterstitialAd interstitial;
	public static long lastTimeAdShown_MainActivity=0;
	/**
	 * Milliseconds of the last ad shown from this menu. Being static, it outlives recreation of
	 * the activity within the process. Starting at 0 lets the first comparison against
	 * System.currentTimeMillis pass the five-second gap.
	 */
	public static long lastTimeAdShown_MasterMain=0;

	ImageButton imgbt1, imgbt2, imgbt3, imgbt4,  imgbt5;
	public static String about_text = "";
	public static long	lastTimeAdShown_LatLonToAddrActivity=0;
		public static long	lastTimeAdShown_AddrToLatLonActivity=0;
			public static long	lastTimeAdShown_ParaMetersActivity=0;
		AlertDialog.Builder netWarnDialog, gpsWarnDialog, netgpsWarnDialog;
		/**
		 * Both flags start true and are only ever cleared, by the delayed check in
		 * checkNetWorkGPSHandle; together they choose the title and message of the warning dialog.
		 */
		boolean isNetWork = true;
		boolean isGPS = true;
		/**
		 * Target of the last click: 0 opens MainActivity, 1 LatLonToAddrActivity, 2
		 * AddrToLatLonActivity, 3 ParaMetersActivity. play_new reads it after the ad closes, so
		 * each handler must set it before calling show.
		 */
		int whichScreen=0;
		/**
		 * Ads are loaded and shown only when SDK_INT is strictly greater than this. On level 8 and
		 * below every click navigates at once.
		 */
		int myVERSION_SDK_INT=8;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mastermain);
        
        // Ignores the orientation sensor, so turning the device does not rotate this menu.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // All setup shares one try block. An exception in any step skips every later step,
        // including the listeners and the delayed checks, and is only printed.
        try
        {		
	
	if(android.os.Build.VERSION.SDK_INT>myVERSION_SDK_INT){
			// The load is asynchronous, so clicks that arrive before onAdLoaded find interstitial
			// null and navigate directly.
			loadMyInterstitialAd();
	}
		
        imgbt1 =(ImageButton)findViewById(R.id.newimgb1);
        
        Bitmap oldBitmap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.myloc); 
        // Every icon is drawn at 60 percent of its decoded size in both directions. The touch
        // listeners use the same factor, so pressed and released images match in size.
        float scalxx=0.6f;
		float scalyy=0.6f;
		Bitmap newBitmap1 = getScaleBitmap(oldBitmap1, scalxx, scalyy); 
        imgbt1.setImageBitmap(newBitmap1);

        imgbt2 =(ImageButton)findViewById(R.id.newimgb2);
        Bitmap oldBitmap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.latlontoaddr); //set the picture
        Bitmap newBitmap2 = getScaleBitmap(oldBitmap2, scalxx, scalyy); 
        imgbt2.setImageBitmap(newBitmap2);
        
        imgbt3 =(ImageButton)findViewById(R.id.newimgb3);
        Bitmap oldBitmap3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.addrtolatlon); //set the picture
        Bitmap newBitmap3 = getScaleBitmap(oldBitmap3, scalxx, scalyy); 
        imgbt3.setImageBitmap(newBitmap3);

        imgbt4 =(ImageButton)findViewById(R.id.newimgb4);
        Bitmap oldBitmap4 = BitmapFactory.decodeResource(this.getResources(), R.drawable.help); //set the picture
        Bitmap newBitmap4 = getScaleBitmap(oldBitmap4, scalxx, scalyy); 
        imgbt4.setImageBitmap(newBitmap4);
        
        imgbt5 =(ImageButton)findViewById(R.id.newimgb5);
        Bitmap oldBitmap5 = BitmapFactory.decodeResource(this.getResources(), R.drawable.myparas); //set the picture
        Bitmap newBitmap5 = getScaleBitmap(oldBitmap5, scalxx, scalyy); 
        imgbt5.setImageBitmap(newBitmap5);
        
     // newimgb1
        imgbt1.setOnTouchListener(imb1OnTouchListener);
        // Example: a click 3000 ms after the last ad gives manytime 3000, below 5000, so
        // MainActivity opens at once. At 6000 the ad is shown and the stamp moves to now.
        imgbt1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				whichScreen=0;
				if(android.os.Build.VERSION.SDK_INT>myVERSION_SDK_INT){
				if (interstitial != null) {
					long nowAd=System.currentTimeMillis();
					long manytime=nowAd-lastTimeAdShown_MasterMain;
					Utility.logd("MasterMain manytime = "+manytime);
					if(manytime>=5*1000){
						// The target screen is not opened here; onAdDismissedFullScreenContent
						// or onAdFailedToShowFullScreenContent calls play_new, which opens it.
						interstitial.show(MasterMain.this);
						// The stamp is stored when show is requested. A second click within five
						// seconds therefore navigates directly, even while the first ad is still
						// on screen.
						lastTimeAdShown_MasterMain=nowAd;
					}
					else
						goMylocationActivity();
						} else 
						goMylocationActivity();
				} else 
					goMylocationActivity();
			}
        });
        // newimgb2
          imgbt2.setOnTouchListener(imb2OnTouchListener);
          // Same ad gate as the first button, with target 1.
          imgbt2.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v) {
  				whichScreen=1;
  				if(android.os.Build.VERSION.SDK_INT>myVERSION_SDK_INT){
  				if (interstitial != null) {
					long nowAd=System.currentTimeMillis();
					long manytime=nowAd-lastTimeAdShown_MasterMain;
					Utility.logd("MasterMain manytime = "+manytime);
					if(manytime>=5*1000){
	  					interstitial.show(MasterMain.this);
						lastTimeAdShown_MasterMain=nowAd;
					}
					else
	  					goLatLonToAddrActivity();
					} else 
						goLatLonToAddrActivity();
  				} else 
  					goLatLonToAddrActivity();
  			}
          });
          // newimgb3
          imgbt3.setOnTouchListener(imb3OnTouchListener);
          // Same ad gate as the first button, with target 2.
          imgbt3.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v) {
  				whichScreen=2;
  				if(android.os.Build.VERSION.SDK_INT>myVERSION_SDK_INT){
  					if (interstitial != null) {
  						long nowAd=System.currentTimeMillis();
  						long manytime=nowAd-lastTimeAdShown_MasterMain;
  						Utility.logd("MasterMain manytime = "+manytime);
  						if(manytime>=5*1000){
  							interstitial.show(MasterMain.this);
  							lastTimeAdShown_MasterMain=nowAd;
  						}
  						else
  							goAddrToLatLonActivity();
  						} else 
  							goAddrToLatLonActivity();
  				} else 
  					goAddrToLatLonActivity();
  			}
          });
          
          //newimgb4
            imgbt4.setOnTouchListener(imb4OnTouchListener);
            // Help bypasses the ad gate and whichScreen entirely, which is why the fifth button,
            // not the fourth, uses target 3.
            imgbt4.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) {
    				helpView();
    			}
            });

  			//newimgb5
              imgbt5.setOnTouchListener(imb5OnTouchListener);
              // Same ad gate as the first button, with target 3.
              imgbt5.setOnClickListener(new View.OnClickListener(){
      			public void onClick(View v) {
      				whichScreen=3;
      				if(android.os.Build.VERSION.SDK_INT>myVERSION_SDK_INT){
      					if (interstitial != null) {
      						long nowAd=System.currentTimeMillis();
      						long manytime=nowAd-lastTimeAdShown_MasterMain;
      						Utility.logd("MasterMain manytime = "+manytime);
      						if(manytime>=5*1000){
      							interstitial.show(MasterMain.this);
      							lastTimeAdShown_MasterMain=nowAd;
      						}
      						else
      							goParaMetersView();
      						} else 
      							goParaMetersView();
      				} else 
      					goParaMetersView();
      			}
              });
              
          // This and the next call post work to the main thread's queue, so both run only after
          // onCreate has returned.
          checkNetWorkGPSHandle();

          getAboutTextHandler();

		    Log.d("TedMapsDEBUG_NO_ShowAd", String.valueOf(Utility.DEBUG_NO_ShowAd));
		    Log.d("TedMapsDEBUG", String.valueOf(Utility.DEBUG));
        
        }// try
        catch(Exception e){
        	e.printStackTrace();
        }
       
        
    }// oncreate
    
    /**
     * A Handler created here in onCreate is bound to the main thread, so getAboutText runs there
     * about 10 ms later.
     */
    private void getAboutTextHandler(){
    	try {
    		Handler ha_handl=new Handler();
    		Runnable r_get_about_text=new Runnable() {
    			public void run() {
    				getAboutText();
    			}
    		}; 
    		ha_handl.postDelayed(r_get_about_text, 10L);
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }
    
    
	private void getAboutText(){
		try {
			// Resets the shared static about_text on every creation of this menu, so the value
			// logged next is the empty string.
			about_text = "";
			Utility.logd("about_text = "+about_text);
		} 
		catch (Exception e) {e.printStackTrace();}
		
	}// getAboutText()

	
	/**
	 * Asks for one interstitial. On success it stores the ad and attaches the callbacks that
	 * finish navigation, so those callbacks exist only on ads loaded through this method.
	 */
	private void loadMyInterstitialAd(){
		try {

			AdRequest adRequest = new AdRequest.Builder().build();
		      InterstitialAd.load(this,AD_UNIT_ID_interstitial, adRequest,
		              new InterstitialAdLoadCallback() {
		                @Override
		                public void onAdLoaded(InterstitialAd interstitialAd) {
		                  // The interstitial reference will be null until
		                  // an ad is loaded.
		                	MasterMain.this.interstitial = interstitialAd;
		                  Utility.logd("onAdLoaded");
		                  // The callback object sends both dismissal and failure to show into
		                  // play_new. The chosen screen therefore opens whether or not the ad
		                  // actually appears.
		                  MasterMain.this.interstitial.setFullScreenContentCallback(
		                    new FullScreenContentCallback() {
		                      @Override
		                      public void onAdDismissedFullScreenContent() {
		                        // Called when fullscreen content is dismissed.
		                        // Make sure to set your reference to null so you don't
		                        // show it a second time.
		                    	MasterMain.this.interstitial = null;
		                        Utility.logd("The ad was dismissed.");
		                        // interstitial was nulled just above, so play_new's null test
		                        // passes and it always begins loading the next ad before
		                        // navigating.
		                        play_new();
		                      }
		
		                      @Override
		                      public void onAdFailedToShowFullScreenContent(AdError adError) {
		                        // Called when fullscreen content failed to show.
		                        // Make sure to set your reference to null so you don't
		                        // show it a second time.
		                    	MasterMain.this.interstitial = null;
		                        Utility.logd("The ad failed to show.");
		                        // Without this call the click that requested the ad would open no
		                        // screen when showing fails.
		                        play_new();
		                      }
		
		                      @Override
		                      public void onAdShowedFullScreenContent() {
		                        // Called when fullscreen content is shown.
		                        Utility.logd(  "TAG",  "The ad was shown.");
		                      }
		                    });
		                }
		
		                @Override
		                public void onAdFailedToLoad(LoadAdError loadAdError) {
		                	Utility.logd(loadAdError.getMessage());
		                	// After a failed load the reference stays null. Apart from onCreate,
		                	// play_new is the only caller of loadMyInterstitialAd, and it runs
		                	// only after an ad, so clicks keep navigating directly until
		                	// this activity is created again.
		                	MasterMain.this.interstitial = null;
		                }
		              });
		}
		catch(Exception e){e.printStackTrace();}
		
	}//
	
	
    /**
     * Requests a new ad only when none is held, then dispatches on whichScreen. A value outside 0
     * to 3 opens nothing, and exceptions are printed rather than thrown.
     */
    private void play_new(){
    	try {
    		if(interstitial==null)
    			loadMyInterstitialAd();
			if(whichScreen==0)
				goMylocationActivity();
			else if(whichScreen==1)
				goLatLonToAddrActivity();
			else if(whichScreen==2)
				goAddrToLatLonActivity();
			else if(whichScreen==3)
				goParaMetersView();
    	}
    	catch(Exception e){e.printStackTrace();}
    }
	/**
	 * Opens help without the ad gate, passing an android_res URL for a drawable under the extra
	 * key helpurl.
	 */
	private void helpView() {	
		Intent myintent = new Intent(this,HelpDescribeActivity.class);
		String str = "file:///android_res/drawable/helpdescribe.png";
	        myintent.putExtra("helpurl", str);	        
	           startActivity(myintent);
	}
	
	   /**
	    * After 700 ms, queries network and GPS through Utility and warns if either is off. The
	    * flags are never set back to true, so a state once seen missing stays missing for this
	    * instance.
	    */
	   private void checkNetWorkGPSHandle(){
				Handler ha_handl=new Handler();
				Runnable hn=new Runnable() {
					public void run() {			
						if(!Utility.isNetworkAvailable(MasterMain.this))
						isNetWork = false;
					if(!Utility.isGPSEnabled(MasterMain.this))
						isGPS = false;
					
					
					if(!isGPS||!isNetWork){
						showNetWorkGPSWarnDialog();
					}
						
					}//run()
				};
				ha_handl.postDelayed(hn, 700L);
			
}//checkNetWorkGPSHandle()
	   
	   
	   
/**
 * The builder is created and configured only on the first call; later calls reuse the title and
 * message chosen then. Example: network on and GPS off leaves isNetWork true and isGPS false,
 * reaching the third branch, which sets the nogps title and pleaseopengps message.
 */
private void showNetWorkGPSWarnDialog(){
		if(netgpsWarnDialog==null){
			netgpsWarnDialog = new AlertDialog.Builder(MasterMain.this);
			if(!isNetWork&&!isGPS){
				netgpsWarnDialog.setMessage(getString(
						R.string.pleaseopennetgps));
				netgpsWarnDialog.setTitle(getString(R.string.nonetgps));
			}
			else if(!isNetWork){
				netgpsWarnDialog.setMessage(getString(
						R.string.pleaseopennet));
				netgpsWarnDialog.setTitle(getString(R.string.nonet));
			}
			else if(!isGPS){
				netgpsWarnDialog.setMessage(getString(
						R.string.pleaseopengps));
				netgpsWarnDialog.setTitle(getString(R.string.nogps));
			}
			// Cancelable, so the back key closes the dialog as well as the confirm button.
			netgpsWarnDialog.setCancelable(true);
			netgpsWarnDialog.create();
			 netgpsWarnDialog.setPositiveButton(getString(R.string.confirm),
			   new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {				    
		    	// Confirm only closes the dialog; nothing here opens settings or repeats the
		    	// check.
		    	dialog.dismiss();
			    }
			   });

		}
		// Builder.show creates and displays a new dialog from the builder's current settings,
		// which by now include the confirm button.
		netgpsWarnDialog.show();
		
}
     
	
	  /**
	   * Each go method starts its screen without finishing this one, so leaving that screen
	   * returns to the menu.
	   */
	  private void goMylocationActivity(){ 
			Intent myintent = new Intent(this, MainActivity.class);  
			startActivity(myintent); 
	   }

        private void goParaMetersView(){
        		Intent myintent = new Intent(this, ParaMetersActivity.class);	      
	           startActivity(myintent);
        }
	
        private void goLatLonToAddrActivity(){
    		Intent myintent = new Intent(this, LatLonToAddrActivity.class);	        
	           startActivity(myintent);
        }
    
        private void goAddrToLatLonActivity(){
    		Intent myintent = new Intent(this, AddrToLatLonActivity.class);	        
	           startActivity(myintent);
        }
	  
    	/**
    	 * Builds a filtered, scaled copy of the whole source through a Matrix and returns it.
    	 * Example: a 200 by 100 icon with factors 0.6 and 0.6 becomes 120 by 60.
    	 */
    	private Bitmap getScaleBitmap(Bitmap originBitmap, float x, float y){
    		int width = originBitmap.getWidth();
    		int height = originBitmap.getHeight();
    		Matrix matrix = new Matrix();

    		matrix.postScale(x, y); //長和寬放大縮小的比例
    		
    		Bitmap newbm = Bitmap.createBitmap(originBitmap, 0, 0, width, height, matrix, true);
    		return newbm;
    		
    		    	
        }
	/**
	 * Shows the pressed variant on ACTION_DOWN and the normal one on ACTION_UP, decoding and
	 * scaling the resource on each event. Other actions leave the image unchanged.
	 */
	private View.OnTouchListener imb1OnTouchListener= new View.OnTouchListener(){
        
        public boolean onTouch(View v, MotionEvent event) {
       	 
       	  if (event.getAction() == event.ACTION_DOWN) {
       	   Bitmap oldBitmap1 = BitmapFactory.decodeResource(MasterMain.this.getResources(), R.drawable.myloc2); 
       	   float scalxx=0.6f;
    		float scalyy=0.6f;
    		Bitmap newBitmap1 = getScaleBitmap(oldBitmap1, scalxx, scalyy); 
    		
           imgbt1.setImageBitmap(newBitmap1);
       	   
       	  } else if (event.getAction() == event.ACTION_UP) {
       		Bitmap oldBitmap1 = BitmapFactory.decodeResource(MasterMain.this.getResources(), R.drawable.myloc); 
       		float scalxx=0.6f;
    		float scalyy=0.6f;
    		Bitmap newBitmap1 = getScaleBitmap(oldBitmap1, scalxx, scalyy); 
    		
           imgbt1.setImageBitmap(newBitmap1);
       	  } 

       	  // Returning false leaves the event unconsumed, so the button still receives it and its
       	  // click listener fires.
       	  return false;

       	 }
       };
       
       

	 /**
	  * Same press swap for the second button, between latlontoaddr2 and latlontoaddr.
	  */
	 private View.OnTouchListener imb2OnTouchListener= new View.OnTouchListener(){
	        
	        public boolean onTouch(View v, MotionEvent event) {
	       	 
	       	  if (event.getAction() == event.ACTION_DOWN) {
	       		   Bitmap oldBitmap2 = BitmapFactory.decodeResource(MasterMain.this.getResources(), R.drawable.latlontoaddr2); 
	       		   float scalxx=0.6f;
	        		float scalyy=0.6f;
	        		Bitmap newBitmap2 = getScaleBitmap(oldBitmap2, scalxx, scalyy); 
	        		
	               imgbt2.setImageBitmap(newBitmap2);
	       	   
	       	  } else if (event.getAction() == event.ACTION_UP) {
	       		   Bitmap oldBitmap2 = BitmapFactory.decodeResource(MasterMain.this.getResources(), R.drawable.latlontoaddr); 
	       		   float scalxx=0.6f;
	        		float scalyy=0.6f;
	        		Bitmap newBitmap2 = getScaleBitmap(oldBitmap2, scalxx, scalyy); 
	        		
	               imgbt2.setImageBitmap(newBitmap2);
	       	  } 

	       	  return false;

	       	 }
	       };
	       
	       
	 /**
	  * Same press swap for the third button, between addrtolatlon2 and addrtolatlon.
	  */
	 private View.OnTouchListener imb3OnTouchListener= new View.OnTouchListener(){
	        
	        public boolean onTouch(View v, MotionEvent event) {
	       	 
	       	  if (event.getAction() == event.ACTION_DOWN) {
	       	   Bitmap oldBitmap3 = BitmapFactory.decodeResource(MasterMain.this.getResources(), R.drawable.addrtolatlon2); 
	       	   float scalxx=0.6f;
	    		float scalyy=0.6f;
	    		Bitmap newBitmap3 = getScaleBitmap(oldBitmap3, scalxx, scalyy); 
	    		
	           imgbt3.setImageBitmap(newBitmap3);
	       	   
	       	  } else if (event.getAction() == event.ACTION_UP) {
	       		Bitmap oldBitmap3 = BitmapFactory.decodeResource(MasterMain.this.getResources(), R.drawable.addrtolatlon); 
	       		float scalxx=0.6f;
	    		float scalyy=0.6f;
	    		Bitmap newBitmap3 = getScaleBitmap(oldBitmap3, scalxx, scalyy); 
	    		
	           imgbt3.setImageBitmap(newBitmap3);
	       	  } 

	       	  return false;

	       	 }
	       };
	       
	       
	       
	 /**
	  * Same press swap for the help button, between help2 and help.
	  */
	 private View.OnTouchListener imb4OnTouchListener= new View.OnTouchListener(){
	        
	        public boolean onTouch(View v, MotionEvent event) {
	       	 
	       	  if (event.getAction() == event.ACTION_DOWN) {
	       	   Bitmap oldBitmap4 = BitmapFactory.decodeResource(MasterMain.this.getResources(), R.drawable.help2); 
	       	   float scalxx=0.6f;
	    		float scalyy=0.6f;
	    		Bitmap newBitmap4 = getScaleBitmap(oldBitmap4, scalxx, scalyy); 
	    		
	           imgbt4.setImageBitmap(newBitmap4);
	       	   
	       	  } else if (event.getAction() == event.ACTION_UP) {
	       	   Bitmap oldBitmap4 = BitmapFactory.decodeResource(MasterMain.this.getResources(), R.drawable.help); 
	       	   float scalxx=0.6f;
	    		float scalyy=0.6f;
	    		Bitmap newBitmap4 = getScaleBitmap(oldBitmap4, scalxx, scalyy); 
	    		
	           imgbt4.setImageBitmap(newBitmap4);
	       	  } 

	       	  return false;

	       	 }
	       };
	       
	    /**
	     * Same press swap for the fifth button, between myparas2 and myparas.
	     */
	    private View.OnTouchListener imb5OnTouchListener= new View.OnTouchListener(){
		        
		        public boolean onTouch(View v, MotionEvent event) {
		       	 
		       	  if (event.getAction() == event.ACTION_DOWN) {
		       	   Bitmap oldBitmap5 = BitmapFactory.decodeResource(MasterMain.this.getResources(), R.drawable.myparas2); 
		       	   float scalxx=0.6f;
		    		float scalyy=0.6f;
		    		Bitmap newBitmap5 = getScaleBitmap(oldBitmap5, scalxx, scalyy); 
		    		
		           imgbt5.setImageBitmap(newBitmap5);
		       	   
		       	  } else if (event.getAction() == event.ACTION_UP) {
		       	   Bitmap oldBitmap5 = BitmapFactory.decodeResource(MasterMain.this.getResources(), R.drawable.myparas); 
		       	   float scalxx=0.6f;
		    		float scalyy=0.6f;
		    		Bitmap newBitmap5 = getScaleBitmap(oldBitmap5, scalxx, scalyy); 
		    		
		           imgbt5.setImageBitmap(newBitmap5);
		       	  } 

		       	  return false;

		       	 }
		       };
       
@Override
public void onBackPressed() {
	// Moves the whole task to the background instead of finishing this activity. Back therefore
	// keeps the menu alive with its held ad and flags, rather than destroying it.
	moveTaskToBack(true);
}
}
