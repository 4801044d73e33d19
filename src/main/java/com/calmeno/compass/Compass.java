package com.calmeno.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldalio.minitools.R;

/**
 * Reads the heading from the accelerometer and the magnetic field sensor, turns arrowView so its
 * "N" points north and writes the heading in degrees in angleText.
 */
public class Compass implements SensorEventListener {

	public ImageView arrowView;
	public TextView angleText;

	private final Context context;
	private final SensorManager sensorManager;
	private final Sensor accelerometer;
	private final Sensor magnetometer;

	private final float[] gravity = new float[3];
	private final float[] geomagnetic = new float[3];
	private boolean hasGravity, hasGeomagnetic;
	// start() and stop() each run twice in a row from CompassActivity.
	private boolean listening;

	public Compass(Context context) {
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	public void start() {
		if (listening)
			return;
		listening = true;
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		if (!listening)
			return;
		listening = false;
		sensorManager.unregisterListener(this);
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
		float[] r = new float[9];
		if (!hasGravity || !hasGeomagnetic
				|| !SensorManager.getRotationMatrix(r, null, gravity, geomagnetic))
			return;
		float[] orientation = new float[3];
		SensorManager.getOrientation(r, orientation);
		// Azimuth runs from -180 to 180 degrees; the heading is shown from 0 to 359.
		int heading = ((int) Math.round(Math.toDegrees(orientation[0])) + 360) % 360;
		arrowView.setRotation(-heading);
		angleText.setText(context.getString(R.string.compass_angle, heading));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
