package com.brilanor.library.util;

import android.content.Context;

public class PreferenceUtils {

    /**
     * Stores the object as JSON under key in the preferences file named after the class.
     */
    public static <T> void putObject(Context context, Class<T> clazz, String key, T object) {
        context.getSharedPreferences(clazz.getName(), Context.MODE_PRIVATE).edit()
                .putString(key, JsonHelper.getInstance().toJson(object)).apply();
    }
}
