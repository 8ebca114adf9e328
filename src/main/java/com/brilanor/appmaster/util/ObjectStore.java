/*
 * Writes one object to a file with Java serialization and reads it back. Failures are logged and
 * reported as null or false, never thrown.
 */
package com.brilanor.appmaster.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serializable object in one file.
 */
public class ObjectStore {

    /**
     * Returns null when the file is missing or cannot be read back.
     */
    public static Object readObject(File file) {
        if (!file.exists()) {
            return null;
        }
        // Fails, and so returns null, when the file holds no serialized object or its class cannot
        // be loaded.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            AppLog.error("ObjectStore", "read " + file + ": " + e);
            return null;
        }
    }

    public static boolean writeObject(Object object, File file) {
        File dir = file.getParentFile();
        // A failed mkdirs is not checked here; the stream constructor then throws, and false is
        // returned.
        if (dir != null) {
            dir.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // Throws, and so returns false, when the object or anything it references is not
            // Serializable.
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            AppLog.error("ObjectStore", "write " + file + ": " + e);
            return false;
        }
    }
}
