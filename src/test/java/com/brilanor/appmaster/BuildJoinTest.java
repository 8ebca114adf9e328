/*
 * Inflates one app layout with a plain Application and checks that two of its views come out as
 * library classes and that the app name string resolves.
 */
package com.brilanor.appmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;

import com.balysv.materialripple.MaterialRippleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build joins up: R, the resources apk and the library views meet under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildJoinTest {

    @Test
    public void inflatesLayoutWithLibraryViewsAndReadsString() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.activity_accelerator, null);
        // instanceof is false for null, so each check also proves that the id exists in this
        // layout.
        assertTrue(root.findViewById(R.id.rl_bottom) instanceof CardView);
        assertTrue(root.findViewById(R.id.ripple) instanceof MaterialRippleLayout);
        assertEquals("App Master", context.getString(R.string.app_name));
    }
}
