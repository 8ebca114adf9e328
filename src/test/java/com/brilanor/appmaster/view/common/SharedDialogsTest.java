/*
 * Checks that DialogFractory opens its busy screen as a ProgressbarActivity and that its other
 * dialogs show, then that each list holder builds its row view. The busy screen is opened and
 * closed by intents sent from the application context, which the first test captures and delivers
 * by hand.
 */
package com.brilanor.appmaster.view.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.activity.ProgressbarActivity;
import com.brilanor.appmaster.view.holder.AcceleratorItemHolder;
import com.brilanor.appmaster.view.holder.AcceleratorMoreHolder;
import com.brilanor.appmaster.view.holder.CacheChildHolder;
import com.brilanor.appmaster.view.holder.CacheDetailHolder;
import com.brilanor.appmaster.view.holder.CacheGroupHolder;
import com.brilanor.appmaster.view.holder.ScanningHolder;
import com.brilanor.appmaster.view.holder.SectionHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** DialogFractory's dialogs and busy screen, and the list rows the holders inflate. */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

    @Test
    public void showOpensTheBusyScreenOnceAndCloseFinishesIt() {
        Application app = RuntimeEnvironment.getApplication();
        DialogFractory.showProgressDialog(app, false);
        // The first call starts ProgressbarActivity; the intent is kept to build the screen below.
        Intent open = shadowOf(app).getNextStartedActivity();
        DialogFractory.showProgressDialog(app, false);
        // A second call before any close starts nothing, so the screen is opened only once.
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<ProgressbarActivity> screen = Robolectric.buildActivity(ProgressbarActivity.class, open).setup();
        // Back does not finish the busy screen; only the close path below does.
        screen.get().onBackPressed();
        assertFalse(screen.get().isFinishing());

        // Closing sends another intent to the screen; delivering it with newIntent is what
        // finishes it.
        DialogFractory.closeProgressDialog(app);
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void dialogsShowAndRowsInflate() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Each show call leaves its dialog as the latest one, so every check tests the dialog just
        // opened.
        DialogFractory.showRestartPhoneDialog(activity, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DialogFractory.showAppNoRootDialog(activity, R.string.error_su);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DialogFractory.showUninstallCCMTNavigationDialog(activity, null, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DialogFractory.createFullScreenProgressDialog(activity).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // For each holder, only a non-null row view is checked.
        assertNotNull(new AcceleratorItemHolder().getView());
        assertNotNull(new AcceleratorMoreHolder().getView());
        assertNotNull(new SectionHolder().getView());
        assertNotNull(new CacheGroupHolder().getView());
        assertNotNull(new CacheChildHolder().getView());
        assertNotNull(new CacheDetailHolder().getView());
        assertNotNull(new ScanningHolder().getView());
    }
}
