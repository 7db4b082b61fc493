/*
 * Stand-in for the Maps SDK's GoogleMap. Nothing is drawn; the map keeps its state (map type,
 * camera target and zoom, the markers added since the last clear) where a run can read it, and
 * the click methods at the end stand for a user's taps on the map. Like the real map, turning on
 * the my-location layer throws SecurityException while no location permission is granted.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final Context context;
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng cameraTarget;
	private float zoom = 2;
	private boolean myLocationEnabled;
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMyLocationButtonClickListener myLocationButtonClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap(Context context) {
		this.context = context;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void clear() {
		markers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			cameraTarget = update.target;
		if (!Float.isNaN(update.zoom))
			zoom = update.zoom;
	}

	/**
	 * Moves at once, with no animation, unlike the Maps SDK, where the camera reaches the target
	 * over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Not part of the Maps SDK, which exposes the camera through getCameraPosition.
	 */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getZoom() {
		return zoom;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			throw new SecurityException("The my-location layer needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		myLocationEnabled = enabled;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void clickMyLocationButton() {
		if (myLocationEnabled && myLocationButtonClickListener != null)
			myLocationButtonClickListener.onMyLocationButtonClick();
	}

	/**
	 * Shows the info window but leaves the camera where it is, unlike the Maps SDK, whose default
	 * also moves the camera to the marker.
	 */
	public void clickMarker(Marker marker) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
			marker.showInfoWindow();
	}

	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null)
			infoWindowClickListener.onInfoWindowClick(marker);
	}
}
