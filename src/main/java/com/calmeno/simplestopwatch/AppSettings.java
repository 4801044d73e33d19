/*
 * Wraps the app's default SharedPreferences with typed getters and setters for stopwatch options
 * such as prompts, lap order, volume, alarm sound, ringtone and mute. Every setter writes into the
 * one Editor created in the constructor, and nothing is stored until save() commits it, so callers
 * must make their sets and then call save(). Getters read the preferences directly and supply a
 * fixed default when a key is absent. A few defaults are derived: the volume default is the
 * device's music-stream maximum, and the alarm sound default is an entry from the built-in name
 * list.
 */
package com.calmeno.simplestopwatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppSettings {
	private final String DEFAULT_MODE = "defautMode_stopwatch";
	private final String VOICE_PROMPT = "voicePrompt_stopwatch";
	private final String VOICE_PROMPT_INX = "voicePromptInx_stopwatch";
	private final String VOICE_PROMPT_SECS = "voicePromptSecs_stopwatch";
	private final String VOICE_PROMPT_CUSTOM_SECS = "voicePromptCustomSecs_stopwatch";
	private final String VIBRATION_PROMPT = "vibrationPrompt_stopwatch";
	private final String VIBRATION_PROMPT_INX = "vibrationPromptInx_stopwatch";
	private final String VIBRATION_PROMPT_SECS = "vibrationPromptSecs_stopwatch";
	private final String VIBRATION_PROMPT_CUSTOM_SECS = "vibrationPromptCustomSecs_stopwatch";
	private final String LAP_DESC_ORDER = "lapDescOrder_stopwatch";
	private final String VOLUME = "volume_stopwatch";
	private final String VOLUME_BUTTONS = "volumeButtons_stopwatch";
	private final String STOPWATCH_SHAKE = "stopwatchShake_stopwatch";
	private final String ALARM_TYPE_INX = "alarmTypeIndex_stopwatch";
	private final String ALARM_SOUND_NAME = "alarmSoundName_stopwatch";

	private final String RINGTONE_PATH = "ringtonePath_stopwatch";

	private final String ISVOICEPROMPT_CUSTOM = "isVoicePromptCustom_stopwatch";
	private static final String ISVIBRATIONPROMPT_CUSTOM = "isVibrationPromptCustom_stopwatch";
	private static final String MUTED = "Muted_stopwatch";

	private Context _context;
	private SharedPreferences _prefs;
	/**
	 * Shared by every setter; the getters read _prefs, so they do not see these pending changes
	 * until save() commits them.
	 */
	private SharedPreferences.Editor _editor;
	/**
	 * Cached music-stream maximum; it stays null until getMaxVolume first queries the
	 * AudioManager.
	 */
	private Integer maxVolume;

	public AppSettings(Context context) {
		_context = context;
		_prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		_editor = _prefs.edit();
	}

	/**
	 * Queries the AudioManager only on the first call and reuses the cached value afterwards, so a
	 * later change to the stream limit is not seen by this instance.
	 */
	public Integer getMaxVolume() {
		if (maxVolume == null) {
			AudioManager audio = (AudioManager) _context
					.getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			Log.i("maxVolume", "" + maxVolume);
		}
		return maxVolume;
	}

	/**
	 * Writes all pending puts synchronously; setter calls that are never followed by save() are
	 * not stored.
	 */
	public void save() {
		_editor.commit();
	}

	public void setDefaultMode(int defaultMode) {
		_editor.putInt(DEFAULT_MODE, defaultMode);
	}

	public int getDefaultMode() {
		return (_prefs.getInt(DEFAULT_MODE, 0));
	}

	public void setVoicePrompIndex(int voicePromptIndex) {
		_editor.putInt(VOICE_PROMPT_INX, voicePromptIndex);
	}

	/**
	 * Defaults are index 2, 30 seconds and 14 custom seconds, and the vibration getters below use
	 * the same three values.
	 */
	public int getVoicePromptIndex() {
		return _prefs.getInt(VOICE_PROMPT_INX, 2);
	}

	public void setVoicePromptSecs(int voicePromptSecs) {
		_editor.putInt(VOICE_PROMPT_SECS, voicePromptSecs);
	}

	public int getVoicePromptSecs() {
		return _prefs.getInt(VOICE_PROMPT_SECS, 30);
	}

	public void setVoicePromptCustomSecs(int voicePromptCustomSecs) {
		_editor.putInt(VOICE_PROMPT_CUSTOM_SECS,
				voicePromptCustomSecs);
	}

	public int getVoicePromptCustomSecs() {
		return _prefs.getInt(VOICE_PROMPT_CUSTOM_SECS, 14);
	}

	public void setVoicePrompt(boolean voicePrompt) {
		_editor.putBoolean(VOICE_PROMPT, voicePrompt);
	}

	public boolean isVoicePrompt() {
		return _prefs.getBoolean(VOICE_PROMPT, true);
	}

	public void setMuted(boolean muted) {
		_editor.putBoolean(MUTED, muted);
	}

	public boolean isMuted() {
		return _prefs.getBoolean(MUTED, false);
	}

	public void setVibrationPrompIndex(int vibrationPromptIndex) {
		_editor.putInt(VIBRATION_PROMPT_INX, vibrationPromptIndex);
	}

	public int getVibrationPromptIndex() {
		return _prefs.getInt(VIBRATION_PROMPT_INX, 2);
	}

	public void setVibrationPromptSecs(int vibrationPromptSecs) {
		_editor.putInt(VIBRATION_PROMPT_SECS, vibrationPromptSecs);
	}

	public int getVibrationPromptSecs() {
		return _prefs.getInt(VIBRATION_PROMPT_SECS, 30);
	}

	public void setVibrationPromptCustomSecs(int vibrationPromptCustomSecs) {
		_editor.putInt(VIBRATION_PROMPT_CUSTOM_SECS,
				vibrationPromptCustomSecs);
	}

	public int getVibrationPromptCustomSecs() {
		return _prefs.getInt(VIBRATION_PROMPT_CUSTOM_SECS, 14);
	}

	public void setVibrationPrompt(boolean vibrationPrompt) {
		_editor.putBoolean(VIBRATION_PROMPT, vibrationPrompt);
	}

	public boolean isVoicePromptCustom() {
		return _prefs.getBoolean(ISVOICEPROMPT_CUSTOM, false);
	}

	public void setIsVibrationPromptCustom(boolean isCustom) {
		_editor.putBoolean(ISVIBRATIONPROMPT_CUSTOM, isCustom);
	}

	public Boolean isVibrationPromptCustom() {
		return _prefs.getBoolean(ISVIBRATIONPROMPT_CUSTOM, false);
	}

	public void setIsVoicePromptCustom(boolean isCustom) {
		_editor.putBoolean(ISVOICEPROMPT_CUSTOM, isCustom);
	}

	public boolean isVibrationPrompt() {
		return _prefs.getBoolean(VIBRATION_PROMPT, true);
	}

	public void setLapDescOrder(boolean lapDescOrder) {
		_editor.putBoolean(LAP_DESC_ORDER, lapDescOrder);
	}

	public boolean isLapDescOrder() {
		return _prefs.getBoolean(LAP_DESC_ORDER, false);
	}

	public void setVolume(int volume) {
		_editor.putInt(VOLUME, volume);
	}

	public int getVolume() {
		// With no stored volume, the default is the music-stream maximum; getMaxVolume runs on
		// every call even when a value is stored, because Java evaluates the default argument
		// first.
		return _prefs.getInt(VOLUME, getMaxVolume());
	}

	public void setVolumeButtons(boolean volumeButtons) {
		_editor.putBoolean(VOLUME_BUTTONS, volumeButtons);
	}

	public boolean isVolumeButtons() {
		return _prefs.getBoolean(VOLUME_BUTTONS, true);
	}

	public void setAlarmTypeIndex(int alarmTypeIndex) {
		_editor.putInt(ALARM_TYPE_INX, alarmTypeIndex);
	}

	public int getAlarmTypeIndex() {
		return _prefs.getInt(ALARM_TYPE_INX, 0);
	}

	public void setAlarmSoundName(String alarmSoundName) {
		_editor.putString(ALARM_SOUND_NAME, alarmSoundName);
	}

	/**
	 * Falls back to the third entry of getAlarmSoundNameList, so with nothing stored this returns
	 * "Alarm 1".
	 */
	public String getAlarmSoundName() {
		return _prefs.getString(ALARM_SOUND_NAME,
				getAlarmSoundNameList()[2].toString());
	}

	/**
	 * True only when the alarm type is index 0 and the stored name matches the first list entry,
	 * "No Sound", ignoring case; for any other type it is always false.
	 */
	public boolean isNoAlarmSound() {
		if (getAlarmTypeIndex() == 0) {
			return getAlarmSoundName().equalsIgnoreCase(
					getAlarmSoundNameList()[0].toString());
		}
		return false;
	}

	/**
	 * Finds the stored name's position in getAlarmSoundNameList by a case-sensitive linear search.
	 * The default "Alarm 1" gives 2, while a name not in the list runs the loop to the end and
	 * yields 5, one past the last index.
	 */
	public int getAlarmSoundIndex() {
		String key = getAlarmSoundName();
		int inx = 0;
		for (CharSequence item : getAlarmSoundNameList()) {
			if (key.equals(item.toString())) {
				break;
			}
			inx++;
		}

		return inx;
	}

	public void setRingtonePath(String ringtonePath) {
		_editor.putString(RINGTONE_PATH, ringtonePath);
	}

	public String getRingtonePath() {
		// With nothing stored, the default is the whole system default ringtone Uri, so that
		// getActualRingtone can parse it again; null when the device has none.
		Uri defaultUri = getActualDefaultRingtoneUri();
		return _prefs.getString(RINGTONE_PATH, defaultUri == null ? null : defaultUri.toString());
	}

	public void setStopwatchShake(int stopwatchShake) {
		_editor.putInt(STOPWATCH_SHAKE, stopwatchShake);
	}

	public int getStopwatchShake() {
		return _prefs.getInt(STOPWATCH_SHAKE, 0);
	}

	// Default and Uri things
	public Uri getActualDefaultRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(_context,
				RingtoneManager.TYPE_ALL);
	}

	public Ringtone getActualDefaultRingtone() {
		return RingtoneManager.getRingtone(_context,
				getActualDefaultRingtoneUri());
	}

	/**
	 * Parses a stored path, such as the value from getRingtonePath, back into a Uri and hands it
	 * to the Uri overload.
	 */
	public Ringtone getActualRingtone(String ringtonePath) {
		return getActualRingtone(Uri.parse(ringtonePath));
	}

	public Ringtone getActualRingtone(Uri ringtoneUri) {
		return RingtoneManager.getRingtone(_context, ringtoneUri);
	}

	/**
	 * Returns a new array on each call; position 0 is the type that isNoAlarmSound checks against
	 * getAlarmTypeIndex.
	 */
	public final CharSequence[] getAlarmTypeList() {
		return new CharSequence[] { "Alarm", "Ringtone" };
	}

	/**
	 * Returns a new array on each call; getAlarmSoundName, isNoAlarmSound and getAlarmSoundIndex
	 * all rely on this order, so reordering it changes the default name and the indexes found.
	 */
	public final CharSequence[] getAlarmSoundNameList() {
		return new CharSequence[] { "No Sound", "Traditional Alarm Clock",
				"Alarm 1", "Alarm 2", "Alarm 3" };
	}
}
