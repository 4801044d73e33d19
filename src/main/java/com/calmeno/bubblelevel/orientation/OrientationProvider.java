package com.calmeno.bubblelevel.orientation;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.aldalio.minitools.MyApplication;

/**
 * Reads one sensor, turns each reading into pitch and roll (done by the subclass in
 * handleSensorChanged) and hands them, less the saved calibration, to the listener.
 */
public abstract class OrientationProvider implements SensorEventListener {

	private static final String CALIBRATED_PITCH = "calibratedPitch.";
	private static final String CALIBRATED_ROLL = "calibratedRoll.";

	/** Pitch and roll in degrees, as read; set by handleSensorChanged. */
	protected float pitch;
	protected float roll;
	/** The display's rotation (Surface.ROTATION_0 .. ROTATION_270). */
	protected int displayOrientation;

	// One calibration per orientation, indexed by Orientation.ordinal()
	private final float[] calibratedPitch = new float[Orientation.values().length];
	private final float[] calibratedRoll = new float[Orientation.values().length];

	private Orientation orientation;
	private OrientationListener listener;
	private SensorManager sensorManager;
	private SharedPreferences prefs;

	protected OrientationProvider() {
	}

	protected abstract void handleSensorChanged(SensorEvent event);

	protected abstract int getSensorType();

	/**
	 * Registers for getSensorType() and sends each reading to the listener.
	 * 
	 * @return false if the device has no such sensor
	 */
	public boolean startListening(OrientationListener orientationListener) {
		Context context = MyApplication.getAppContext();
		listener = orientationListener;
		orientation = null;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		for (Orientation o : Orientation.values()) {
			calibratedPitch[o.ordinal()] = prefs.getFloat(CALIBRATED_PITCH + o.name(), 0);
			calibratedRoll[o.ordinal()] = prefs.getFloat(CALIBRATED_ROLL + o.name(), 0);
		}
		displayOrientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(getSensorType());
		return sensor != null
				&& sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void stopListening() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		listener = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		handleSensorChanged(event);
		if (listener == null) {
			return;
		}
		// Upright (pitch near -90 or 90) or on a side (roll near 90 or -90), else lying flat
		if (pitch < -45 && pitch > -135) {
			orientation = Orientation.TOP;
		} else if (pitch > 45 && pitch < 135) {
			orientation = Orientation.BOTTOM;
		} else if (roll > 45) {
			orientation = Orientation.RIGHT;
		} else if (roll < -45) {
			orientation = Orientation.LEFT;
		} else {
			orientation = Orientation.LANDING;
		}
		listener.onOrientationChanged(orientation,
				pitch - calibratedPitch[orientation.ordinal()],
				roll - calibratedRoll[orientation.ordinal()]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Takes the last reading as zero for its orientation.
	 */
	public void saveCalibration() {
		boolean saved = false;
		if (orientation != null) {
			calibratedPitch[orientation.ordinal()] = pitch;
			calibratedRoll[orientation.ordinal()] = roll;
			saved = prefs.edit()
					.putFloat(CALIBRATED_PITCH + orientation.name(), pitch)
					.putFloat(CALIBRATED_ROLL + orientation.name(), roll).commit();
		}
		if (listener != null) {
			listener.onCalibrationSaved(saved);
		}
	}

	/**
	 * Drops the calibration of every orientation.
	 */
	public void resetCalibration() {
		SharedPreferences.Editor editor = prefs.edit();
		for (Orientation o : Orientation.values()) {
			calibratedPitch[o.ordinal()] = 0;
			calibratedRoll[o.ordinal()] = 0;
			editor.remove(CALIBRATED_PITCH + o.name()).remove(CALIBRATED_ROLL + o.name());
		}
		boolean reset = editor.commit();
		if (listener != null) {
			listener.onCalibrationReset(reset);
		}
	}
}
