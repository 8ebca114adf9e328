/*
 * Base pager adapter that keeps weak references to registered fragments, so it can track them
 * without keeping them alive.
 */
package com.brilanor.appmaster.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class FragmentCacheAdapter extends FragmentPagerAdapter {

    private List<WeakReference<Fragment>> fragments = new ArrayList<WeakReference<Fragment>>();

    public FragmentCacheAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Null is ignored, and a fragment already present, compared by identity, is not added twice.
     */
    public void registerFragment(Fragment fragment) {
        if (fragment != null) {
            for (WeakReference<Fragment> f : fragments) {
                if (f.get() == fragment) {
                    return;
                }
            }

            fragments.add(new WeakReference<Fragment>(fragment));
        }
    }
}
