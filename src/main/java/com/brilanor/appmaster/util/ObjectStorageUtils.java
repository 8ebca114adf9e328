/*
 * Stores string-keyed maps, each in a named file under the app's files directory, using
 * ObjectStore for the serialization. readObject and saveObject move whole objects. getObject and
 * putValue read a map back and change one key. Every method is synchronized on the class, so a
 * read-modify-write through putValue cannot interleave with another call to this class.
 */
package com.brilanor.appmaster.util;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * Named objects kept in the app's files directory, one file per name. getObject/putValue keep a
 * keyed map in such a file.
 */
public class ObjectStorageUtils {

    private static File file(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    public static synchronized Object readObject(Context context, String name) {
        return ObjectStore.readObject(file(context, name));
    }

    public static synchronized void saveObject(Context context, String name, Object object) {
        ObjectStore.writeObject(object, file(context, name));
    }

    public static synchronized Object getObject(Context context, String name, String key) {
        // A missing file, an unreadable one, or one holding something other than a HashMap all
        // give null here, the same as an absent key.
        Object map = readObject(context, name);
        return map instanceof HashMap ? ((HashMap<?, ?>) map).get(key) : null;
    }

    @SuppressWarnings("unchecked")
    public static synchronized void putValue(Context context, String name, String key, boolean value) {
        Object stored = readObject(context, name);
        // Anything in the file that is not a HashMap is replaced by a new empty map, and the whole
        // map is written back.
        HashMap<String, Object> map = stored instanceof HashMap ? (HashMap<String, Object>) stored : new HashMap<>();
        map.put(key, value);
        saveObject(context, name, map);
    }
}
