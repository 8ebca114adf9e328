/*
 * Measures strings drawn with a Paint: the advance width, and the height or size of the ink
 * bounds. The bounds methods share one static Rect, which each fills and reads back before
 * returning; FontSize receives the numbers as plain ints.
 */
package com.brilanor.appmaster.util;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Measuring text.
 *
 */
public class TextMeasure {

    public static class FontSize {
        public int width;
        public int height;
        public FontSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return String.format("FontSize(%s, %s)", width, height);
        }
    }

    private static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    private static Rect bounds = new Rect();

    public static int measureTextWidth(Paint paint, String text) {
        // The float advance is truncated toward zero, so 12.7 becomes 12.
        return (int) paint.measureText(text);
    }

    public static int getTextHeight(Paint paint, String text) {
        TextMeasure.bounds.set(0, 0, 0, 0);
        paint.getTextBounds(text, 0, text.length(), TextMeasure.bounds);
        // Height of the tight box around the drawn glyphs, so "a" and "g" in one font can differ.
        return TextMeasure.bounds.height();
    }


    /**
     * Measures the text size.
     */
    public static FontSize measureTextSize(Paint paint, String text) {
        bounds.set(0, 0, 0, 0);
        paint.getTextBounds(text, 0, text.length(), bounds);
        return new FontSize(bounds.width(), bounds.height());
    }

}
