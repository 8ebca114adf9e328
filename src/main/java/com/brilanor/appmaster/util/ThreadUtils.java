/*
 * Gives each integer id a Handler and posts, delays or removes tasks on it. Id 0 uses the main
 * looper. Any other id starts its own HandlerThread the first time it is used, and the handler is
 * cached in a map for later calls.
 */
package com.brilanor.appmaster.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Numbered run queues. Queue 0 is the UI thread; any other number is a worker thread of its own,
 * started on first use.
 */
public class ThreadUtils {
    /**
     * Read and written only inside the synchronized queue method.
     */
    private static final Map<Integer, Handler> queues = new HashMap<>();

    public static void init() {
        queue(0);
    }

    /**
     * Every public call creates the queue for an id not yet used, including isCurrentThread and
     * removeCallbacks.
     */
    private static synchronized Handler queue(int id) {
        Handler handler = queues.get(id);
        if (handler == null) {
            Looper looper;
            if (id == 0) {
                looper = Looper.getMainLooper();
            } else {
                HandlerThread thread = new HandlerThread("queue-" + id);
                thread.start();
                // getLooper blocks until the started thread has prepared its looper, so the
                // handler never gets a null looper.
                looper = thread.getLooper();
            }
            handler = new Handler(looper);
            queues.put(id, handler);
        }
        return handler;
    }

    public static boolean isCurrentThread(int id) {
        return queue(id).getLooper() == Looper.myLooper();
    }

    public static void post(int id, Runnable task) {
        queue(id).post(task);
    }

    public static void runDelayed(int id, Runnable task, long delayMillis) {
        queue(id).postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(int id, Runnable task) {
        queue(id).removeCallbacks(task);
    }
}
