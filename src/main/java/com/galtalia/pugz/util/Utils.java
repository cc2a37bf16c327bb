/*
 * Small static helpers for checking connectivity, converting sizes between pixels and sp or dp,
 * bolding part of a text and setting view visibility.
 */
package com.galtalia.pugz.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.galtalia.pugz.App;

public class Utils {

    public static boolean isConnected() {
        // Reads App.instance, so it works only after App.onCreate has run.
        ConnectivityManager manager =
                (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static int fromSp(Context context, int sp) {
        // Rounds to the nearest pixel: with scaledDensity 2.0, 14 sp gives 28 px, and toSp turns
        // 28 px back into 14.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int toSp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int pxToDp(Context context, int px) {
        // Uses density rather than scaledDensity, so font scaling has no effect: 300 px at density
        // 3.0 gives 100 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Bolds the part of text before the first mark: "12:34" with ":" gives a bold "12".
     */
    public static Spanned makePartBold(String text, String mark) {
        SpannableString spanned = new SpannableString(text);
        int end = text.indexOf(mark);
        // A mark at index 0, or one that is absent (-1), leaves the text plain.
        if (end > 0) {
            spanned.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    public static int visibility(boolean isVisible) {
        return isVisible ? View.VISIBLE : View.GONE;
    }
}
