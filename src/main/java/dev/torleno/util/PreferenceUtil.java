/*
 * Stores and loads objects as JSON strings in the private preferences file torleno_objects,
 * converting each key with String.valueOf, so 42 and "42" name the same entry. The single instance
 * takes its context from Contextor when first created, so Contextor.getInstance().init must run
 * before the first getInstance call.
 */
package dev.torleno.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dev.torleno.model.Contextor;

/**
 * Objects kept as JSON in the app's own preferences file, under a text or numeric key.
 */
public class PreferenceUtil {

    private static PreferenceUtil instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private PreferenceUtil() {
        // If Contextor was never initialised, getContext() returns null and this line throws a
        // NullPointerException. Once set, the preferences handle does not change.
        preferences = Contextor.getInstance().getContext().getSharedPreferences("torleno_objects", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }

    public void setSharedPreferenceObject(Object key, Object value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this sees the new JSON.
        preferences.edit().putString(String.valueOf(key), gson.toJson(value)).apply();
    }

    /**
     * This returns null when the key was never written; otherwise Gson parses the stored JSON into
     * type, and the caller casts the result.
     */
    public Object getSharedPreferenceObject(Object key, Class<?> type) {
        String json = preferences.getString(String.valueOf(key), null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /** True when a local chat already uses this id. */
    public boolean checkDuplicateLocalChatID(int id) {
        return preferences.contains(String.valueOf(id));
    }

    /**
     * SharedPreferences keeps only a weak reference to the listener, so the caller must hold its
     * own reference or callbacks may stop arriving.
     */
    public void setOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void removeOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
