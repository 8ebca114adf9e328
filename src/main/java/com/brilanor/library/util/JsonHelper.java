package com.brilanor.library.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Writes objects as JSON text with org.json: maps become objects, collections and arrays become
 * arrays, strings, numbers and booleans stay as they are, and any other object becomes an object
 * of its public instance fields.
 */
public class JsonHelper {

    private static final JsonHelper INSTANCE = new JsonHelper();

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return String.valueOf(toJsonValue(object));
    }

    private Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return value;
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(json, String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray json = new JSONArray();
            for (Object item : (Collection<?>) value) {
                json.put(toJsonValue(item));
            }
            return json;
        }
        if (value.getClass().isArray()) {
            JSONArray json = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                json.put(toJsonValue(Array.get(value, i)));
            }
            return json;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        JSONObject json = new JSONObject();
        for (Field field : value.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                put(json, field.getName(), toJsonValue(field.get(value)));
            } catch (IllegalAccessException ignored) {
            }
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            // Only non-finite numbers are refused; they are written as text.
            try {
                json.put(key, String.valueOf(value));
            } catch (Exception ignored) {
            }
        }
    }
}
