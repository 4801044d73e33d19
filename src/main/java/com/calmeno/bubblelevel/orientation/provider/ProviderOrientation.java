/*
 * Turns each orientation sensor reading into pitch and roll adjusted for the display rotation,
 * kept in fields of one shared provider instance.
 */
package com.calmeno.bubblelevel.orientation.provider;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.Surface;

import com.calmeno.bubblelevel.orientation.OrientationProvider;

/**
 * Implementation of {@link OrientationProvider} based on TYPE_ORIENTATION
 */
public class ProviderOrientation extends OrientationProvider {

	private float tmp;
	private static OrientationProvider provider;

	private ProviderOrientation() {
		super();
	}

	/*
	 * Returns the shared instance, creating it on first use.
	 */
	public static OrientationProvider getInstance() {
		if (provider == null) {
			provider = new ProviderOrientation();
		}
		return provider;
	}

	@Override
	protected void handleSensorChanged(SensorEvent event) {

		// Index 1 of a TYPE_ORIENTATION event is pitch, index 2 is roll.
		pitch = event.values[1];
		roll = event.values[2];

		switch (displayOrientation) {
		// At 270 degrees both axes are negated first, then swapped as for 90 degrees.
		case Surface.ROTATION_270:
			pitch = -pitch;
			roll = -roll;
			// falls through to the 90 degree handling
		case Surface.ROTATION_90:
			tmp = pitch;
			pitch = -roll;
			roll = tmp;
			// Folds roll back into -90..90, e.g. roll 120 becomes 60 and pitch 10 becomes -190.
			if (roll > 90f) {
				roll = 180f - roll;
				pitch = -pitch - 180f;
			} else if (roll < -90f) {
				roll = -roll - 180f;
				pitch = 180f - pitch;
			}
			break;
		case Surface.ROTATION_180:
			pitch = -pitch;
			roll = -roll;
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected int getSensorType() {
		return Sensor.TYPE_ORIENTATION;
	}

}
