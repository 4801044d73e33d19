/*
 * Receives orientation changes with pitch and roll, and calibration save or reset results.
 */
package com.calmeno.bubblelevel.orientation;

public interface OrientationListener {

	void onOrientationChanged(Orientation orientation, float pitch, float roll);

	void onCalibrationSaved(boolean isSaved);

	void onCalibrationReset(boolean isReset);
}
