/*
 * Stand-in for Google Play services' GoogleApiClient, which needs the Play services app. It hands
 * on to the platform: connect reports onConnected on the main looper, and disconnect removes the
 * location updates registered through this client.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The api argument is ignored in this stub; the real builder adds it to the client.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/**
		 * The listener is dropped in this stub, so onConnectionFailed is never called, unlike Play
		 * services, which reports failed connections to it.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<android.location.LocationListener> updates = new ArrayList<android.location.LocationListener>();
	private boolean connected;

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected)
			return;
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (connected)
					for (ConnectionCallbacks callback : callbacks)
						callback.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connected = false;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (android.location.LocationListener listener : updates)
			locationManager.removeUpdates(listener);
		updates.clear();
	}

	public boolean isConnected() {
		return connected;
	}

	/** Keeps a platform listener registered through this client, for disconnect to remove. */
	public void addUpdates(android.location.LocationListener listener) {
		updates.add(listener);
	}
}
