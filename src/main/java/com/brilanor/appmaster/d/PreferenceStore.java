/*
 * Base class that binds one named SharedPreferences file, taken from the application object, and
 * gives subclasses protected typed getters and setters for boolean, String, long and int keys.
 * Each setter opens a fresh editor for one key. Every setter saves with apply, except
 * setBooleanSync with sync true, which uses commit.
 */
package com.brilanor.appmaster.d;

import android.content.SharedPreferences;

import com.brilanor.appmaster.CcmtApplication;

public abstract class PreferenceStore {

    private final SharedPreferences prefs;

    public PreferenceStore(String preferenceName, int flag) {
        // The file is opened once, in the constructor, so the application object must exist before
        // any subclass is built.
        prefs = CcmtApplication.getCcmtApplication().getSharedPreferences(preferenceName, flag);
    }

    // ====================== boolean start ======================

    protected void setBoolean(String key, boolean value) {
        setBooleanSync(key, value, false);
    }

    protected void setBooleanSync(String key, boolean value, boolean sync) {

        if (sync) {
            // commit blocks until the value is on disk; apply updates memory at once and writes to
            // disk in the background.
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    // ====================== boolean end ======================

    // ====================== String start ======================

    protected void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    protected String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    // ====================== String end ======================

    // ====================== long start ======================

    protected void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    protected long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    // ====================== long end ======================

    // ====================== int start ======================

    protected void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    protected int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void commit() {
        prefs.edit().commit();
    }

}
