package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * One value of type T kept under one key of a preferences file that loads in the background.
 * get waits for the file; null means nothing saved (or the file could not be loaded).
 */
public class Store<T> {
    private final Future<SharedPreferences> sharedPrefs;
    private final String key;

    public Store(Future<SharedPreferences> sharedPrefs, String key) {
        this.sharedPrefs = sharedPrefs;
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : (T) prefs.getAll().get(key);
    }

    /** Saves the value under its own preferences type; null removes the key. */
    public void put(T value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    private SharedPreferences prefs() {
        try {
            return sharedPrefs.get();
        } catch (Exception e) {
            return null;
        }
    }
}
