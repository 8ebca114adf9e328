package com.brilanor.appmaster.activity;

/**
 * Calls GeneralSettingActivity.uninstallWithRoot on whichever thread runs it. A pending post keeps
 * the activity alive.
 */
final class GeneralSettingTask implements Runnable {
    private final GeneralSettingActivity activity;

    private GeneralSettingTask(GeneralSettingActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(GeneralSettingActivity activity) {
        return new GeneralSettingTask(activity);
    }

    @Override
    public void run() {
        activity.uninstallWithRoot();
    }
}
