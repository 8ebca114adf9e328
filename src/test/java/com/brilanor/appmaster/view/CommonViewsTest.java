/*
 * Exercises the shared views and dialogs on a plain Activity and Application, so no app screen
 * logic runs. show inflates a layout, lets the main looper lay it out and draws it, which is
 * enough to surface inflation or drawing errors. The other tests drive single views directly and
 * check the state or callbacks that clicks, drags and setters produce.
 */
package com.brilanor.appmaster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.view.common.CustomAlertDialog;
import com.brilanor.appmaster.view.common.CustomRadioGroup;
import com.brilanor.appmaster.view.common.CustomRadioGroupFactory;
import com.brilanor.appmaster.view.common.LinearItemView;
import com.brilanor.appmaster.view.common.TitleView;
import com.brilanor.appmaster.view.common.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The shared views and dialogs: each inflates and draws, and the ones with rules of their own keep them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonViewsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity that has
     * already been set up.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** Inflates a layout as the screen's content, lets the window lay it out, and draws it. */
    private View show(int layout) {
        View root = LayoutInflater.from(activity).inflate(layout, null);
        activity.setContentView(root);
        // Idling the main looper lets the pending layout pass run, so getWidth and getHeight are
        // set before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        // Bitmap.createBitmap rejects a zero width or height, so a layout that measures to zero
        // still gets a 1x1 bitmap.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888)));
        return root;
    }

    @Test
    public void sharedViewsInflateAndDraw() {
        View screen = show(R.layout.activity_software_manager);
        assertTrue(screen.findViewById(R.id.title_root_layout) instanceof TitleView);
        SlidingTab tabs = (SlidingTab) screen.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp);
        // Two pages, titled tab0 and tab1. Each page is a bare View that is also its own key,
        // which isViewFromObject checks by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 2; }
            @Override public CharSequence getPageTitle(int position) { return "tab" + position; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }
        });
        tabs.setViewPager(pager);
        // The tab strip's first child holds one tab view per page, so index 1 shows the second
        // page's title from getPageTitle.
        ViewGroup tabRow = (ViewGroup) tabs.getChildAt(0);
        assertEquals("tab1", ((TextView) tabRow.getChildAt(1)).getText().toString());
        // Clicking that tab moves the pager to page 1.
        tabRow.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        assertTrue(show(R.layout.item_accelerator).findViewById(R.id.iv_children_icon) instanceof RoundImageView);
        assertNotNull(show(R.layout.software_fragment).findViewById(R.id.rl_bottom_uninstall));
        show(R.layout.two_wheelview_layout);
        show(R.layout.activity_main);
        // setState takes a display string; the power_setting_open string is expected to leave the
        // view checked.
        CustomPowerSettingView power = new CustomPowerSettingView(activity);
        power.setState(activity.getString(R.string.power_setting_open));
        assertTrue(power.isChecked());
    }

    @Test
    public void dialogButtonsReachTheirListenersAndClose() {
        List<Integer> clicks = new ArrayList<>();
        // Both listeners record the which value, so clicks shows which button fired and in what
        // order.
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(activity)
                .setTitle(null)
                .setMessage(R.string.model_permissions_restart_promp)
                .setPositiveButton(R.string.default_positive_btn_label, (d, which) -> clicks.add(which))
                .setNegativeButton(R.string.default_negative_btn_label, (d, which) -> clicks.add(which))
                .create();
        dialog.show();
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        // Each button also dismisses the dialog, which lets the same dialog be shown again below.
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.custom_dialog_negative).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(1));
        assertFalse(dialog.isShowing());

        // A button without text is left out; a message view takes the message area.
        CustomAlertDialog viewDialog = new CustomAlertDialog.Builder(activity)
                .setMessageView(R.layout.uninstall_ccmt_navigation_dialog)
                .setPositiveButton(null, null).setNegativeButton(null, null).create();
        viewDialog.show();
        assertEquals(View.GONE, viewDialog.findViewById(R.id.custom_dialog_buttons).getVisibility());
        // The content area holds exactly one child, the inflated message view.
        assertEquals(1, ((ViewGroup) viewDialog.findViewById(R.id.custom_dialog_content)).getChildCount());
        assertTrue(ShadowDialog.getLatestDialog() == viewDialog);

        UpdateDialogFactory.createUpdateDialog(activity, "2.0", "1048576", "fixes", null).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void radioGroupsReportThePickedIndex() {
        List<Integer> picked = new ArrayList<>();
        CustomRadioGroup group = CustomRadioGroupFactory.createCommonRadioGroup(activity,
                new String[]{"1 min", "5 min", "10 min"}, "5 min", picked::add);
        assertEquals(1, group.getSelectedIndex());
        group.getChildAt(2).performClick();
        assertEquals(2, (int) picked.get(0));
        assertTrue(((Checkable) group.getChildAt(2)).isChecked());
        // Only one child stays checked: checking index 2 clears index 1.
        assertFalse(((Checkable) group.getChildAt(1)).isChecked());

        // The same picked list is reused, so this group's first report lands at index 1.
        CustomRadioGroup permission = CustomRadioGroupFactory.createPermissionRadioGroup(activity, 1, picked::add);
        permission.getChildAt(0).performClick();
        assertEquals(0, (int) picked.get(1));
        assertEquals(0, permission.getSelectedIndex());
    }

    @Test
    public void itemViewReportsSwitchAndRowClicks() {
        LinearItemView item = new LinearItemView(activity);
        CheckBox switcher = new CheckBox(activity);
        List<Object> values = new ArrayList<>();
        item.setCustomView(switcher, null);
        // The row listener receives the extra data set on the item, not the title or value text.
        item.setOnLiearItemClickListener((view, data) -> values.add(data));
        item.setExtraData("row");
        item.setTitle("Auto save");
        item.setValue("Settings");
        item.performClick();
        assertEquals("row", values.get(0));
        // Width is fixed at 720 and height left open, so the row measures its own height. Layout
        // and draw at that size compute the value line's offset.
        item.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        item.layout(0, 0, 720, item.getMeasuredHeight());
        item.draw(new Canvas(Bitmap.createBitmap(720, item.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        // the value line is drawn under the title, within the row
        assertTrue(item.getDescOffsetY() > 0 && item.getDescOffsetY() <= item.getHeight());

        // a switch value set from code reaches the custom view listener, as a tap does
        item.setOnCustomViewClickListener((view, value) -> values.add(value));
        item.setCustomViewValue(true);
        assertTrue(switcher.isChecked());
        assertEquals(Boolean.TRUE, values.get(1));
    }

    @Test
    public void wheelSettlesOnTheItemDraggedToTheMiddle() {
        // The root of one_wheelview_layout is the WheelView itself, so show returns it.
        WheelView wheel = (WheelView) show(R.layout.one_wheelview_layout);
        wheel.setSelectedItem(14);
        int itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.wheel_item_height);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        // Moving the finger up by 2.2 item heights scrolls forward; the expected 16 is 14 + 2,
        // with the 0.2 remainder dropped.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500 - 2.2f * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500 - 2.2f * itemHeight, 0));
        assertEquals(16, wheel.getSelectedItem());
        // 99 lies past the last item, and the selection is held at 30.
        wheel.setSelectedItem(99);
        assertEquals(30, wheel.getSelectedItem());
    }
}
