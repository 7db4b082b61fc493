/*
 * Stand-in for Google Mobile Ads' interstitial ad. No ad server is reached: load answers with a
 * new ad on the main looper, and show reports the ad shown and then dismissed, as a user who
 * closes it at once, or, when a test has set failsToShow, reports that it could not be shown.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
	private FullScreenContentCallback callback;
	/** Set by a test: the ad cannot be shown, as when the app is not in the foreground. */
	public boolean failsToShow;

	public static void load(Context context, String adUnitId, AdRequest request,
			final InterstitialAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loadCallback.onAdLoaded(new InterstitialAd());
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		if (callback != null && failsToShow) {
			callback.onAdFailedToShowFullScreenContent(new AdError("The app is not in the foreground."));
		} else if (callback != null) {
			callback.onAdShowedFullScreenContent();
			callback.onAdDismissedFullScreenContent();
		}
	}
}
