package com.brilanor.appmaster.util;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes the stream or cursor, ignoring null and any exception from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
