package com.brilanor.appmaster.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.brilanor.appmaster.R;
import com.brilanor.library.b.CacheManager;

/**
 * The shared busy screen that DialogFractory.showProgressDialog opens and closeProgressDialog
 * closes. It shows while the "isShow" cache entry exists: closeProgressDialog removes the entry and
 * starts this activity again; being singleTop, the showing one gets the intent and finishes. With "isRotate" set (cancelable on touch
 * outside), a tap outside the spinner or Back closes it too.
 */
public class ProgressbarActivity extends Activity {

    private static final String KEY_SHOW = "isShow";
    private static final String KEY_ROTATE = "isRotate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CacheManager.getInstance().get(KEY_SHOW) == null) {
            finish();
            return;
        }
        setContentView(R.layout.dialog_custom_progressbar);
        makeOutsideClose(findViewById(R.id.progress_content));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (CacheManager.getInstance().get(KEY_SHOW) == null) {
            finish();
        }
    }

    private void makeOutsideClose(View content) {
        findViewById(R.id.progress_root).setOnTouchListener(OutsideCloseTouchListener.create(this, content));
    }

    /**
     * Every touch on the screen is consumed. A release outside the content closes the screen when
     * it may be cancelled.
     */
    boolean onOutsideTouch(View content, View touched, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect bounds = new Rect();
            content.getHitRect(bounds);
            if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                closeIfCancelable();
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        closeIfCancelable();
    }

    private void closeIfCancelable() {
        CacheManager cacheManager = CacheManager.getInstance();
        if (cacheManager.get(KEY_ROTATE) != null) {
            cacheManager.remove(KEY_SHOW);
            cacheManager.remove(KEY_ROTATE);
            finish();
        }
    }
}
