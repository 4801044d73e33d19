/*
 * Keeps two on/off flags, flash and screen, in the app's default shared preferences, and both
 * default to false. The setters only stage values on one shared editor, while the getters read the
 * stored preferences, so a staged change is not seen by isFlashOn or isScreenOn until save()
 * commits it.
 */
package com.calmeno.flashlighttool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {

    private Context _context;
    private SharedPreferences _prefs;
    private SharedPreferences.Editor _editor;

    private final String FLASH_ON = "flashOn";
    private final String SCREEN_ON = "screenOn";

    public AppSettings(Context context) {
        _context = context;

        _prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        _editor = _prefs.edit();
    }

    /**
     * commit() writes the staged values synchronously, so later getter calls see them.
     */
    public void save() {
        _editor.commit();
    }

    public void setFlashOn(boolean pFlashOn) {
        _editor.putBoolean(FLASH_ON, pFlashOn);
    }

    public boolean isFlashOn() {
        return _prefs.getBoolean(FLASH_ON, false);
    }

    public void setScreenOn(boolean pScreenOn) {
        _editor.putBoolean(SCREEN_ON, pScreenOn);
    }

    public boolean isScreenOn() {
        return _prefs.getBoolean(SCREEN_ON, false);
    }
}
