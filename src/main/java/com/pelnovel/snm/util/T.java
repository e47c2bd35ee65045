/*
 * Static wrappers around Toast.makeText that show the toast at once. Overloads take either text or
 * a string resource id, with a short, a long or a caller-chosen duration.
 */
package com.pelnovel.snm.util;

import android.content.Context;
import android.widget.Toast;

/** Toasts. */
public class T {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overloads take a string resource id, so a plain number meant for display must be
     * turned into text first or it is looked up as a resource.
     */
    public static void showShort(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, int message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
