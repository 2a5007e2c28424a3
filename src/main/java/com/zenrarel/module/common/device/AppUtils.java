package com.zenrarel.module.common.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Application context holder and small app-wide helpers. The Application calls init at start.
 */
public class AppUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Set<String> clickedTags = new HashSet<>();
    private static Context context;

    public static void init(Context context) {
        AppUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getString2(int resId) {
        return context.getString(resId);
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileNumber(Context context, String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    /** Click guard: true, and the tag marked, only while the tag is not marked yet. */
    public static synchronized boolean isNotClicked(String tag) {
        return clickedTags.add(tag);
    }

    public static synchronized void removeClickTag(String tag) {
        clickedTags.remove(tag);
    }
}
