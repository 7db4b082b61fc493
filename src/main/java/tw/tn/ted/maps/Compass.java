package tw.tn.ted.maps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Compass from the accelerometer and the magnetic field sensors. Each reading turns arrowView to
 * point north and writes the heading: direction_tv the compass point, direction_tv2 the point
 * with whole degrees, such as "E 90°".
 */
public class Compass implements SensorEventListener {

	ImageView arrowView;
	TextView direction_tv;
	TextView direction_tv2;

	private final SensorManager sensorManager;
	private final String[] points;
	private final float[] gravity = new float[3];
	private final float[] geomagnetic = new float[3];
	private boolean hasGravity, hasGeomagnetic, started;

	public Compass(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		points = context.getResources().getStringArray(R.array.compass_points);
	}

	public void start() {
		if (started)
			return;
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// A device without these sensors gets no listener, and the texts stay as they are.
		if (accelerometer == null || magnetic == null)
			return;
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
		started = true;
	}

	public void stop() {
		sensorManager.unregisterListener(this);
		started = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			System.arraycopy(event.values, 0, gravity, 0, 3);
			hasGravity = true;
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			System.arraycopy(event.values, 0, geomagnetic, 0, 3);
			hasGeomagnetic = true;
		}
		float[] rotation = new float[9];
		if (!hasGravity || !hasGeomagnetic || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
			return;
		float[] orientation = new float[3];
		SensorManager.getOrientation(rotation, orientation);
		int azimuth = ((int) Math.round(Math.toDegrees(orientation[0])) + 360) % 360;
		arrowView.setRotation(-azimuth);
		String point = points[Math.round(azimuth / 45f) % 8];
		direction_tv.setText(point);
		direction_tv2.setText(point + " " + azimuth + "\u00b0");
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
