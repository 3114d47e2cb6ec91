/*
 * Holds a single private SharedPreferences file for the app, opened once through the application
 * context and reached through sharePreference(). Reads return the given default when a key is
 * missing; writes use apply().
 */
package com.callato.caibeitv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.callato.caibeitv.MainApplication;

/**
 * The app's own settings, in one SharedPreferences file.
 */
public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "caibei_preference";

    private static PreferenceUtils instance;

    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Uses the application instance, so no Activity is kept alive by the singleton.
     */
    public static synchronized PreferenceUtils sharePreference() {
        if (instance == null) {
            instance = new PreferenceUtils(MainApplication.getInstance());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following get sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
