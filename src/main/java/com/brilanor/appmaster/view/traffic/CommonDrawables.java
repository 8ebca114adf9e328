/*
 * Builds tinted wifi and mobile network icons for five type codes and caches them in one shared
 * instance. The cache key is the type plus the optional bounds size, so repeated requests reuse
 * the same Drawable object until clearCache empties the map.
 */
package com.brilanor.appmaster.view.traffic;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.BitmapUtil;

public class CommonDrawables {
    private static CommonDrawables sInstane = null;

    private ArrayMap<String, Drawable> mCache = new ArrayMap<>();

    /**
     * Returns the single instance and creates it under the class lock only when none exists yet;
     * the second null check inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static CommonDrawables getInstance() {
        if (sInstane != null) {
            return sInstane;
        } else {
            synchronized (CommonDrawables.class) {
                if (sInstane == null) {
                    sInstane = new CommonDrawables();
                }
            }
            return sInstane;
        }
    }

    private CommonDrawables() {
    }

    public Drawable getDrawable(int type) {
        return getDrawable(type, null);
    }

    public Drawable getDrawable(int type, Rect rect) {
        Drawable drawable = null;
        // Only types 0 to 4 have icons; any other type skips the cache and returns null.
        if (type > -1 && type < 5) {
            AppLog.log("CommonDrawables", "");
            // 查询缓存，不存在时创建
            String key = buildCacheKey(type, rect);
            // Every caller asking with the same key gets the same Drawable object back, not a
            // fresh one.
            drawable = mCache.get(key);
            if (drawable == null) {
                drawable = createDrawable(type, rect);
                mCache.put(key, drawable);
            }
        }

        return drawable;
    }

    public void clearCache() {
        mCache.clear();
    }

    private Drawable createDrawable(int type, Rect rect) {
        AppLog.log("CommonDrawables", "");
        Drawable drawable = null;
        switch (type) {
            case 0:
                // wifi图片，常规颜色
                drawable = BitmapUtil.getTintedDrawable(R.drawable.ic_wifi_traffic,
                        R.color.text_common, rect);
                break;
            case 1:
                // wifi图片，灰色
                drawable = BitmapUtil.getTintedDrawable(R.drawable.ic_wifi_traffic,
                        R.color.text_gray, rect);
                break;
            case 2:
                // 移动网络图片，常规颜色
                drawable = BitmapUtil.getTintedDrawable(R.drawable.ic_mobile_traffic,
                        R.color.text_common, rect);
                break;
            case 3:
                // 移动网络图片，灰色
                drawable = BitmapUtil.getTintedDrawable(R.drawable.ic_mobile_traffic,
                        R.color.text_gray, rect);
                break;
            case 4:
                // wifi图片，黄色
                drawable = BitmapUtil.getTintedDrawable(R.drawable.ic_wifi_traffic,
                        R.color.text_yellow, rect);
                break;
        }
        return drawable;
    }

    private String buildCacheKey(int type, Rect rect) {
        // Without bounds the key is just the type, e.g. "2"; with a 48x32 Rect it is "2_48_32", so
        // same-size rects at different positions share one entry.
        return rect == null ? String.valueOf(type) :
                String.format("%d_%d_%d", type, rect.width(), rect.height());
    }
}
