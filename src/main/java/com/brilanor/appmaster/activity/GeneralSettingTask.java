package com.brilanor.appmaster.activity;

/**
 * Calls GeneralSettingActivity._lambda$null$0 on whichever thread runs it. A pending post keeps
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
        activity._lambda$null$0();
    }
}
