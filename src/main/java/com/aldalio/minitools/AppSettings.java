/*
 * Keeps the timer and stopwatch preferences in the app's default SharedPreferences and exposes a
 * getter and setter for each one. Every setter writes to one shared Editor, so nothing is stored
 * until save() commits it, and getters read only committed values. Each getter supplies a default
 * when its key is absent. The audio helpers look up the music stream's maximum volume, which is
 * cached after the first lookup, and resolve ringtones through RingtoneManager.
 */
package com.aldalio.minitools;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppSettings {
    private final String DEFAULT_MODE = "defautMode_timer";
    private final String VOICE_PROMPT = "voicePrompt_timer";
    private final String VOICE_PROMPT_INX = "voicePromptInx_timer";
    private final String VOICE_PROMPT_SECS = "voicePromptSecs_timer";
    private final String VOICE_PROMPT_CUSTOM_SECS = "voicePromptCustomSecs_timer";

    private final String VIBRATION_PROMPT = "vibrationPrompt_timer";
    private final String VIBRATION_PROMPT_INX = "vibrationPromptInx_timer";
    private final String VIBRATION_PROMPT_SECS = "vibrationPromptSecs_timer";
    private final String VIBRATION_PROMPT_CUSTOM_SECS = "vibrationPromptCustomSecs_timer";

    private final String LAP_DESC_ORDER = "lapDescOrder_timer";
    private final String VOLUME = "volume_timer";
    private final String VOLUME_BUTTONS = "volumeButtons_timer";

    private final String STOPWATCH_SHAKE = "stopwatchShake_timer";
    private final String ALARM_TYPE_INX = "alarmTypeIndex_timer";
    private final String ALARM_SOUND_NAME = "alarmSoundName_timer";
    private final String RINGTONE_PATH = "ringtonePath_timer";

    private final String ISVOICEPROMPT_CUSTOM = "isVoicePromptCustom_timer";
    private static final String ISVIBRATIONPROMPT_CUSTOM = "isVibrationPromptCustom_timer";

    private final String SELECTED_TIME = "selectedTime_timer";
    private static final String MUTED = "Muted_timer";

    /**
     * Held so that getMaxVolume and the ringtone helpers can reach system services after
     * construction.
     */
    private Context _context;
    private SharedPreferences _prefs;
    /**
     * One Editor is created per instance and reused, so edits from every setter pile up until
     * save() commits them together.
     */
    private SharedPreferences.Editor _editor;
    /**
     * Boxed so that null can mean "not looked up yet".
     */
    private Integer maxVolume;

    public AppSettings(Context context) {
        _context = context;
        _prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        // The editor comes from the same preferences object the getters read.
        _editor = _prefs.edit();

    }

    /**
     * Queries AudioManager only on the first call and returns the cached value afterwards, so
     * later changes to the stream maximum are not seen by this instance.
     */
    public Integer getMaxVolume() {
        if (maxVolume == null) {
            AudioManager audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            Log.i("maxVolume", maxVolume + "");
        }
        return maxVolume;
    }

    /**
     * commit() writes synchronously on the calling thread. Values set but not yet saved are
     * invisible to getters and are dropped if this object is discarded.
     */
    public void save() {
        _editor.commit();
    }

    public void setDefaultMode(int defaultMode) {
        _editor.putInt(DEFAULT_MODE, defaultMode);
    }

    public int getDefaultMode() {
        return _prefs.getInt(DEFAULT_MODE, 0);
    }

    public void setVoicePrompIndex(int voicePromptIndex) {
        _editor.putInt(VOICE_PROMPT_INX, voicePromptIndex);
    }

    public int getVoicePromptIndex() {
        // Unsaved values fall back to an index of 2, 30 seconds and a custom value of 14. The
        // vibration settings below use the same three defaults.
        return _prefs.getInt(VOICE_PROMPT_INX, 2);
    }

    public void setVoicePromptSecs(int voicePromptSecs) {
        _editor.putInt(VOICE_PROMPT_SECS, voicePromptSecs);
    }

    public int getVoicePromptSecs() {
        return _prefs.getInt(VOICE_PROMPT_SECS, 30);
    }

    public void setVoicePromptCustomSecs(int voicePromptCustomSecs) {
        _editor.putInt(VOICE_PROMPT_CUSTOM_SECS, voicePromptCustomSecs);
    }

    public int getVoicePromptCustomSecs() {
        return _prefs.getInt(VOICE_PROMPT_CUSTOM_SECS, 14);
    }


    public void setVoicePrompt(boolean voicePrompt) {
        _editor.putBoolean(VOICE_PROMPT, voicePrompt);
    }

    public boolean isVoicePrompt() {
        // Voice and vibration prompts default to on, while both "custom" flags default to off.
        return _prefs.getBoolean(VOICE_PROMPT, true);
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
        _editor.putInt(VIBRATION_PROMPT_CUSTOM_SECS, vibrationPromptCustomSecs);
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

    /**
     * Returns a boxed Boolean, but the value is never null because getBoolean yields a primitive.
     */
    public Boolean isVibrationPromptCustom() {
        return _prefs.getBoolean(ISVIBRATIONPROMPT_CUSTOM, false);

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
        // With no stored volume, the default is the music stream maximum. getMaxVolume runs as an
        // argument on every call, but after the first call it only reads the cache.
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

    /**
     * The stored value is an int index despite the setter's name. getAlarmSoundIndex reads this
     * same key.
     */
    public void setAlarmSoundName(int alarmSoundName) {
        _editor.putInt(ALARM_SOUND_NAME, alarmSoundName);
    }

    public int getAlarmSoundName() {
        return _prefs.getInt(ALARM_SOUND_NAME, 1);
    }

    public boolean isNoAlarmSound() {
        // True only when both indexes are 0. Type 0 is "Alarm" in getAlarmTypeList and sound 0 is
        // "No Sound" in getAlarmSoundNameList. With nothing saved, the defaults are 0 and 1, so
        // the result is false. Type 1 with sound 0 is also false.
        return getAlarmTypeIndex() == 0 && getAlarmSoundName() == 0;
    }

    public int getAlarmSoundIndex() {

        // Another name for getAlarmSoundName that returns the same stored index.
        return getAlarmSoundName();
    }

    public void setRingtonePath(String ringtonePath) {
        _editor.putString(RINGTONE_PATH, ringtonePath);
    }

    public String getRingtonePath() {
        // The default is the path part of the system default ringtone URI. It is computed on every
        // call, even when a path is already stored.
        return _prefs.getString(RINGTONE_PATH, getActualDefaultRingtoneUri().getPath());
    }

    public void setStopwatchShake(int stopwatchShake) {
        _editor.putInt(STOPWATCH_SHAKE, stopwatchShake);
    }

    public int getStopwatchShake() {
        return _prefs.getInt(STOPWATCH_SHAKE, 0);
    }

    public void setSelectedTime(String selectedTime) {
        _editor.putString(SELECTED_TIME, selectedTime);
    }

    public String getSelectedTime() {
        // Defaults to zero hours, minutes and seconds in HH:MM:SS form.
        return _prefs.getString(SELECTED_TIME, "00:00:00");
    }


    public Uri getActualDefaultRingtoneUri() {
        // TYPE_ALL asks RingtoneManager for a default that may be of any ringtone type.
        return RingtoneManager.getActualDefaultRingtoneUri(_context, RingtoneManager.TYPE_ALL);
    }

    public Ringtone getActualDefaultRingtone() {
        return RingtoneManager.getRingtone(_context, getActualDefaultRingtoneUri());
    }

    public Ringtone getActualRingtone(String path) {
        // Converts the string with Uri.parse and delegates to the Uri overload.
        return getActualRingtone(Uri.parse(path));
    }

    public Ringtone getActualRingtone(Uri uri) {
        return RingtoneManager.getRingtone(_context, uri);
    }

    /**
     * Builds a new array on each call, so a caller may modify the result without affecting other
     * callers. The positions match the stored sound index.
     */
    public final CharSequence[] getAlarmSoundNameList() {
        return new CharSequence[]{"No Sound", "Traditional Alarm Clock", "Alarm 1", "Alarm 2", "Alarm 3"};
    }

    public final CharSequence[] getAlarmTypeList() {
        // Position 0 is the type that isNoAlarmSound checks for.
        return new CharSequence[]{"Alarm", "Ringtone"};
    }

    public void setIsVoicePromptCustom(boolean isCustom) {
        _editor.putBoolean(ISVOICEPROMPT_CUSTOM, isCustom);


    }

    public void setMuted(boolean muted) {
        // Like every setter, this takes effect only after save().
        _editor.putBoolean(MUTED, muted);


    }

    public boolean isMuted() {
        return _prefs.getBoolean(MUTED, false);

    }


}
