/*
 * Finds the largest text size at which a string fits within given fractions of a width and height.
 * Each Spec gives the width and height fractions plus a fallback size. getAppropriateSize starts
 * at Utils.fromSp of the fallback and steps the Paint size down by one until the measured bounds
 * fit, then returns that size passed through Utils.toSp. Sizes are set on a copy of the current
 * paint, so the shared STANDARD_PAINT keeps its size.
 */
package com.galtalia.pugz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.galtalia.pugz.util.Logger;
import com.galtalia.pugz.util.Utils;

public class TextMeasurer {

    public static final Spec DESCRIPTION_SPEC = new Spec(0.9, 0.3, 24);

    public static final Spec TEMPERATURE_SPEC = new Spec(0.7, 0.3, 48);

    public static final Spec LOCATION_SPEC = new Spec(0.7, 0.2, 20);

    public static final Spec TIME_SPEC = new Spec(0.7, 0.5, 48);

    public static final Spec DATE_SPEC = new Spec(0.7, 0.2, 24);

    public static final Paint STANDARD_PAINT = new TextPaint();

    static {
        STANDARD_PAINT.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    private int width;
    private int height;
    private Paint paint;

    public TextMeasurer(int width, int height) {
        this.width = width;
        this.height = height;
        this.paint = STANDARD_PAINT;
    }

    @SuppressLint("DefaultLocale")
    public int getAppropriateSize(Context context, String text, Spec spec) {
        if(TextUtils.isEmpty(text)) {
            return spec.fallbackSize;
        }
        Paint experimentPaint = new TextPaint(paint);
        int textSize = Utils.fromSp(context, spec.fallbackSize);
        Rect textBounds = new Rect();

        double maxTextHeight = height * spec.maxHeightPercent;
        double maxTextWidth = width * spec.maxWidthPercent;
        // The search goes down one unit at a time and stops at 1, so its cost grows with the
        // starting size.
        for(; textSize > 0; --textSize) {
            experimentPaint.setTextSize(textSize);
            experimentPaint.getTextBounds(text, 0, text.length(), textBounds);
            if(textBounds.height() <= maxTextHeight && textBounds.width() <= maxTextWidth) {
                Logger.d(this, String.format("found appropriate bounds: { width=%d ; height=%d }", textBounds.width(), textBounds.height()));
                return Utils.toSp(context, textSize);
            }
        }
        return spec.fallbackSize;
    }

    /**
     * If either dimension is zero, the size limits become zero and text cannot fit, so callers
     * check this before measuring.
     */
    public boolean canMeasure() {
        return width != 0 && height != 0;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * fallbackSize is both the starting point given to Utils.fromSp and the value returned when
     * nothing fits.
     */
    public static class Spec {
        public final double maxWidthPercent;
        public final double maxHeightPercent;
        public final int fallbackSize;

        public Spec(double maxWidthPercent, double maxHeightPercent, int fallbackSize) {
            this.maxWidthPercent = maxWidthPercent;
            this.maxHeightPercent = maxHeightPercent;
            this.fallbackSize = fallbackSize;
        }
    }
}
