/*
 * Static screen helpers: dp values become pixels through AppUtils.dp2px on the given context's
 * resources, screen sizes come from its display metrics, and model and release come from Build
 * rather than the context.
 */
package com.zenrarel.module.common.device;

import android.content.Context;
import android.os.Build;

/**
 * Screen sizes and dp conversion.
 */
public class DensityUtils {

    /**
     * Not rounded: 10 dp at density 2.5 gives 25.0.
     */
    public static float dp2px(Context context, float dp) {
        return AppUtils.dp2px(context.getResources(), dp);
    }

    public static float dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
