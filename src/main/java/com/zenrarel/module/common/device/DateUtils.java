package com.zenrarel.module.common.device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times: now in milliseconds, dates as "yyyy-MM-dd" in the device's time zone.
 */
public class DateUtils {

    private static final String YMD = "yyyy-MM-dd";

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return currentTime();
    }

    public static long getCurrentTime() {
        return currentTime();
    }

    /** Today, as "yyyy-MM-dd". */
    public static String todayYmd() {
        return new SimpleDateFormat(YMD, Locale.US).format(new Date());
    }

    /** The start of a "yyyy-MM-dd" day in milliseconds; IllegalArgumentException if it is no date. */
    public static long parseToMillis(String ymd) {
        try {
            return new SimpleDateFormat(YMD, Locale.US).parse(ymd).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(ymd, e);
        }
    }

    /** A time in seconds since the epoch (as the server sends it) as "yyyy-MM-dd". */
    public static String formatDate(String seconds) {
        return new SimpleDateFormat(YMD, Locale.US).format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }

    /** A time in milliseconds since the epoch (as the app stores it) as "yyyy-MM-dd HH:mm". */
    public static String formatTime(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(millis.trim())));
    }
}
