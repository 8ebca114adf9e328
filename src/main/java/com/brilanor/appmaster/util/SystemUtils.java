/*
 * Reads device memory figures and works around input-method references that keep destroyed
 * activities reachable. fixInputMethodLeak looks up InputMethodManager members by reflection once,
 * then registers lifecycle callbacks: each created activity gets a FocusLeakFixer on its view
 * tree, and each destroyed activity has a cached view field cleared. FocusLeakFixer follows the
 * focused view; when that view detaches, a check at idle time either moves focus into a live
 * window or ends the current input session. Reflective failures are printed or cause a silent
 * return.
 */
package com.brilanor.appmaster.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemUtils {

    /**
     * 获取系统当前可用内存数和总内存数
     */
    public static long[] getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        //总内存
        long total = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? info.totalMem : readTotalMemory();
        // Result is {available bytes, total bytes}; total is MemoryInfo.totalMem from Jelly Bean
        // on and is parsed from /proc/meminfo before that.
        return new long[]{info.availMem, total};
    }

    /**
     * 通过/proc/meminfo 文件获取系统总内存
     */
    private static long readTotalMemory() {
        BufferedReader reader = null;
        // Stays 0 when reading or parsing fails, including a null first line, which throws inside
        // the try.
        long totalMem = 0;
        try {
            String memDetails = null;
            FileReader frMem = new FileReader("/proc/meminfo");
            reader = new BufferedReader(frMem, 8192);
            memDetails = reader.readLine();
            // The first line must be the MemTotal entry in kB: "MemTotal:  2048000 kB" strips to
            // "2048000", and times 1024 gives 2097152000 bytes.
            memDetails = memDetails.replace("MemTotal:", "");
            memDetails = memDetails.replace(" ", "");
            memDetails = memDetails.replace("kB", "");
            totalMem = Long.parseLong(memDetails) * 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the catch, so closing also happens when parsing failed.
        IoUtils.closeQuietly(reader);
        return totalMem;
    }

    /**
     * 修复Activity销毁后输入法仍持有其View引用导致的内存泄漏
     */
    public static void fixInputMethodLeak(Application application) {
        final InputMethodManager inputMethodManager = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        final Field servedView;
        final Field lockField;
        final Method finishInputMethod;
        try {
            // All four members must resolve; if any lookup fails, the method returns before
            // registering any callback.
            servedView = InputMethodManager.class.getDeclaredField("mServedView");
            servedView.setAccessible(true);
            lockField = InputMethodManager.class.getDeclaredField("mH");
            lockField.setAccessible(true);
            finishInputMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputMethod.setAccessible(true);
            Method focusIn = InputMethodManager.class.getDeclaredMethod("focusIn", View.class);
            focusIn.setAccessible(true);
        } catch (NoSuchMethodException | NoSuchFieldException e) {
            return;
        }

        // Lifecycle callbacks cover only activities created after this registration.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppLog.log("onActivityCreated() -> " + activity);
                //监测某个View的焦点变化，清除引用
                FocusLeakFixer listener = new FocusLeakFixer(inputMethodManager, lockField,servedView,finishInputMethod);
                activity.getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalFocusChangeListener(listener);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppLog.log("onActivityDestroyed() -> " + activity);
                // Nulls mLastSrvView on the input method manager obtained from the destroyed
                // activity.
                clearServedView(activity);
            }
        });
    }

    /**
     * Tracks the focused view in three roles: global focus listener, attach-state listener on the
     * current focus, and one-shot idle handler that runs the check.
     */
    private static class FocusLeakFixer implements MessageQueue.IdleHandler, View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalFocusChangeListener {

        private final InputMethodManager inputMethodManager;
        private final Field lockField;
        private final Field servedViewField;
        private final Method finishInputMethod;

        FocusLeakFixer(InputMethodManager inputMethodManager, Field lockField, Field servedView, Method finishInputMethod) {
            this.inputMethodManager = inputMethodManager;
            this.lockField = lockField;
            this.servedViewField = servedView;
            this.finishInputMethod = finishInputMethod;
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // When focus is lost entirely, the listener stays on the old view, so that view's
            // detach can still trigger a check.
            if (newFocus == null) {
                return;
            }
            if (oldFocus != null) {
                oldFocus.removeOnAttachStateChangeListener(this);
            }
            final MessageQueue queue = Looper.myQueue();
            // A check queued by an earlier detach is cancelled, since focus has moved to another
            // view.
            queue.removeIdleHandler(this);
            newFocus.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Each detach is handled once per view, and the check is deferred until the current
            // thread's message queue goes idle.
            v.removeOnAttachStateChangeListener(this);

            final MessageQueue queue = Looper.myQueue();
            // Removing before adding keeps a single pending registration when several views detach
            // in a row.
            queue.removeIdleHandler(this);
            queue.addIdleHandler(this);
        }

        @Override
        public boolean queueIdle() {
            checkAndFocus();
            // Returning false unregisters the handler after this run.
            return false;
        }

        private void checkAndFocus() {
            try {
                // Holds the monitor of the object read from mH while reading mServedView and
                // calling finishInputLocked.
                synchronized (lockField.get(inputMethodManager)) {
                    final View servedView = (View) servedViewField.get(inputMethodManager);
                    if (servedView != null) {
                        // A served view whose window is not GONE counts as live; the listener is
                        // removed then re-added to avoid a duplicate, so its later detach triggers
                        // another check.
                        boolean focused = servedView.getWindowVisibility() != View.GONE;
                        if (focused) {
                            servedView.removeOnAttachStateChangeListener(this);
                            servedView.addOnAttachStateChangeListener(this);
                        } else {
                            Activity activity = findActivity(servedView.getContext());
                            // With no owning activity or no window, the input session is ended
                            // outright.
                            if (activity == null || activity.getWindow() == null) {
                                try {
                                    finishInputMethod.invoke(inputMethodManager);
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }

                            final View rootView = activity.getWindow().peekDecorView();
                            focused = rootView.getWindowVisibility() != View.GONE;
                            // If the activity's decor window is GONE as well, input is ended;
                            // otherwise focusing the root moves the input method onto a view in a
                            // live window.
                            if (!focused) {
                                finishInputMethod.invoke(inputMethodManager);
                            } else {
                                rootView.requestFocusFromTouch();
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * Unwraps ContextWrapper base contexts until an Activity appears; reaching an Application,
         * a non-wrapper context, or a wrapper whose base is itself returns null.
         */
        private Activity findActivity(Context context) {
            Context next = context;
            while (!(next instanceof Application)) {
                if (next instanceof Activity) {
                    return (Activity) next;
                }

                if (next instanceof ContextWrapper) {
                    final Context newContext = ((ContextWrapper) next).getBaseContext();
                    if (newContext == next) {
                        return null;
                    }

                    next = newContext;
                } else {
                    return null;
                }
            }
            return null;
        }
    }

    private static void clearServedView(Context context) {
        if (context == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each named field is nulled if set; a missing field or access error is printed and the
        // loop moves on.
        String[] viewNames = {"mLastSrvView"};
        for (String viewName : viewNames) {
            try {
                // getDeclaredField searches only imm's runtime class, not its superclasses.
                Field lastRemoteView = imm.getClass().getDeclaredField(viewName);
                lastRemoteView.setAccessible(true);
                Object view = lastRemoteView.get(imm);
                if (view != null) {
                    lastRemoteView.set(imm, null);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
