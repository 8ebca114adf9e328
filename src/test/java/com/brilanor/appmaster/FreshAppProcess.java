package com.brilanor.appmaster;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric creates the app anew for every test in one JVM, where a phone gives each start a new
 * process. CcmtApplication.onCreate installs the default EventBus, once per process: each test's
 * app starts without one.
 */
public class FreshAppProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
