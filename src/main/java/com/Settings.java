/*
 * Keeps one process-wide set of device connection settings backed by SharedPreferences. The
 * constructor sets defaults and then calls load, which overlays any stored values; callers change
 * the public fields and call save to write them back, which logs whether the commit succeeded.
 */
package com;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Settings {
    private static String logTag = ""
;
    private static final String prefsName = ""
;
    private static Settings instance;
    private Context context;
    private SharedPreferences prefs;

    public String deviceName;
    public String deviceAddress;
    public int vendorId;
    public String deviceModel;
    public int timeoutMs;

    /**
     * Defaults must be assigned before load so each getString or getInt call falls back to them
     * when its key is absent.
     */
    private Settings(Context context) {
        this.deviceName = keys[0];
        this.deviceAddress = keys[2];
        this.vendorId = 10297;
        this.deviceModel = keys[1];
        this.timeoutMs = 2000;
        this.context = context;
        this.load();
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static Settings getInstance(Context context) {
        if (instance == null) {
            instance = new Settings(context);
        }
        return instance;
    }

    public void load() {
        // Mode 0 is Context.MODE_PRIVATE; prefs is first assigned here, and save relies on the
        // constructor having called load.
        prefs = context.getSharedPreferences(prefsName, 0);
        this.deviceName = prefs.getString(keys[4], this.deviceName);
        this.deviceAddress = prefs.getString(keys[3], this.deviceAddress);
        this.vendorId = prefs.getInt(keys[6], this.vendorId);
        this.timeoutMs = prefs.getInt(keys[7], this.timeoutMs);
        this.deviceModel = prefs.getString(keys[5], this.deviceModel);
    }

    public void save() {
        Editor editor = prefs.edit();
        editor.putString(keys[4], this.deviceName);
        editor.putString(keys[3], this.deviceAddress);
        editor.putInt(keys[6], this.vendorId);
        editor.putInt(keys[7], this.timeoutMs);
        editor.putString(keys[5], this.deviceModel);
        // commit writes synchronously and returns false on failure; the result is only logged,
        // never thrown.
        boolean result = editor.commit();
        Logger.log(logTag, keys[8] + result);
    }

    /**
     * Entries 0 to 2 seed the default name, model and address, entries 3 to 7 are preference keys,
     * and entry 8 prefixes the save log message.
     */
    private static final String[] keys = new String[] { 
        ""
, 
        ""
, 
        ""
, 
        ""
, 
        ""
, 
        ""
, 
        ""
, 
        ""
, 
        ""
    };
}
