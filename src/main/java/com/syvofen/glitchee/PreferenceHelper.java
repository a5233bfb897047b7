/*
 * Wraps the app's default SharedPreferences for int and boolean values. Writes go through apply(),
 * so they are saved in the background while later reads in this process already see the new value.
 * getInt returns 0 for a missing key, so use contains to tell a stored 0 from no value.
 */
package com.syvofen.glitchee;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    private SharedPreferences prefs;
    private String emptyKey = "";

    public PreferenceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }
    public void putInt(String key, int value) {
        // Only the writers check the key; remove and the readers do no check of their own.
        checkKey(key);
        prefs.edit().putInt(key, value).apply();
    }
    public void putBoolean(String key, boolean value) {
        checkKey(key);
        prefs.edit().putBoolean(key, value).apply();
    }
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
    /**
     * Throws NullPointerException for a null key before an editor is opened, so a rejected put
     * changes nothing.
     */
    public void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }
    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
