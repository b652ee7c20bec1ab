/*
 * Reads and writes app preferences in one private SharedPreferences file, keyed by the names of
 * the SharedInt and SharedString constants.
 */
package com.dorbelia.shortvideomaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {
    public static SharedPreferences instance;
    public static final String SHARED_NAME = "shared_file";

    public static int get(SharedInt key) {
        return instance.getInt(key.getName(), key.getDefaultValue());
    }

    /**
     * Must run before any get or set, since those dereference instance without a null check; later
     * calls keep the first file.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void set(SharedInt key, int value) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putInt(key.getName(), value);
        // apply stores the change in memory at once and writes it to disk in the background.
        editor.apply();
    }

    public static String get(SharedString key) {
        return instance.getString(key.getName(), key.getDefaultValue());
    }

    public static void set(SharedString key, String value) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putString(key.getName(), value);
        editor.apply();
    }
}
