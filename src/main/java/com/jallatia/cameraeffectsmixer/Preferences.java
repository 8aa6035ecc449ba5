/*
 * Static helpers over two stores: the default shared preferences, reached through the context set
 * by initialize, and a private named file reached through MainActivity.activity. Reads return a
 * fallback when a key is absent, and writes go through an editor and apply. initialize must run
 * before isPreferenceString and getPreferenceSwitch, while the int and boolean helpers need
 * MainActivity.activity set instead.
 */
package com.jallatia.cameraeffectsmixer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
    private final static String PREFS_FILE = "CameraEffectMixerConfig";
    private final static int PREFS_MODE = Context.MODE_PRIVATE;
    /**
     * Both fields are reassigned on every call, so they only hold the handles from the latest
     * access.
     */
    private static SharedPreferences SP;
    private static SharedPreferences.Editor SPEditor;
    public static Context context;

    //*******************************************************************************************************

    Preferences()
    {

    }

    public static void initialize(Context c) {
        context = c;
    }

    //*******************************************************************************************************************************

    public static boolean isPreferenceString(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key reads as "0", so for example isPreferenceString(k, "0") is true when k was
        // never saved.
        String string = sharedPreferences.getString(key, "0");
        return string.equals(value);
    }
    public static boolean getPreferenceSwitch(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, false);
    }

    //*******************************************************************************************************************************

    public static int getInt(String key)
    {
        SP = MainActivity.activity.getSharedPreferences(PREFS_FILE, PREFS_MODE);
        // An absent key yields 0, the same as a stored 0; the two-argument form lets a caller tell
        // them apart.
        return SP.getInt(key, 0);
    }
    public static int getInt(String key, int defaultValue)
    {
        SP = MainActivity.activity.getSharedPreferences(PREFS_FILE, PREFS_MODE);
        return SP.getInt(key, defaultValue);
    }
    public static void setInt(String key, int newValue)
    {
        SP = MainActivity.activity.getSharedPreferences(PREFS_FILE, PREFS_MODE);
        SPEditor = SP.edit();
        SPEditor.putInt(key, newValue);
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate getInt already sees the new value.
        SPEditor.apply();
    }

    //*******************************************************************************************************************************

    public static boolean getBoolean(String key)
    {
        SP = MainActivity.activity.getSharedPreferences(PREFS_FILE, PREFS_MODE);
        return SP.getBoolean(key, false);
    }
    public static boolean getBoolean(String key, boolean defaultValue)
    {
        SP = MainActivity.activity.getSharedPreferences(PREFS_FILE, PREFS_MODE);
        return SP.getBoolean(key, defaultValue);
    }
    public static void setBoolean(String key, boolean newValue)
    {
        SP = MainActivity.activity.getSharedPreferences(PREFS_FILE, PREFS_MODE);
        SPEditor = SP.edit();
        SPEditor.putBoolean(key, newValue);
        SPEditor.apply();
    }
}
