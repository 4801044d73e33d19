package com.calmeno.timer.pojo;

/**
 * The general settings row of DBHelper.
 */
public class AlarmGeneralSettingsData {

	private final Integer brightnessLevel;

	public AlarmGeneralSettingsData(Integer brightnessLevel) {
		this.brightnessLevel = brightnessLevel;
	}

	/**
	 * The alarm screen's brightness in percent (0 to 100).
	 */
	public Integer getBrightnessLevel() {
		return brightnessLevel;
	}
}
