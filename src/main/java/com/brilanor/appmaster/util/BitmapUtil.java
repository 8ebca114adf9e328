package com.brilanor.appmaster.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brilanor.appmaster.CcmtApplication;

public class BitmapUtil {

    /**
     * A copy of the drawable painted in the colour resource, with the given bounds (none given:
     * it keeps its own).
     */
    public static Drawable getTintedDrawable(int drawableRes, int colorRes, Rect bounds) {
        CcmtApplication app = CcmtApplication.getCcmtApplication();
        Drawable drawable = app.getResources().getDrawable(drawableRes).mutate();
        drawable.setColorFilter(app.getResources().getColor(colorRes), PorterDuff.Mode.SRC_IN);
        if (bounds != null) {
            drawable.setBounds(bounds);
        }
        return drawable;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size (a colour, for one) get 1 x 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    /**
     * A new bitmap with the colour saturation removed; the source is left as it is.
     */
    public static Bitmap toGrayscale(Bitmap source) {
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(source, 0, 0, paint);
        return gray;
    }
}
