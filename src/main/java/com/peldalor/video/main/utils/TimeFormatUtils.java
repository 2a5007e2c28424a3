/*
 * Formats a millisecond duration as "MM:SS". Minutes are zero-padded to at least two digits, and
 * seconds are the first two digits of the leftover milliseconds; zero or negative input gives
 * "00:00".
 */
package com.peldalor.video.main.utils;

public class TimeFormatUtils {

    public static String formatDuration(long duration) {
        String showTime;
        if (duration > 0) {
            String minutes = (duration / 60000) + "";
            // The remainder is padded to five digits and its first two are the seconds. For
            // example, 125000 ms gives minutes "02" and remainder 5000, padded to "05000", so the
            // result is "02:05". Minutes of 100 or more are kept unpadded.
            String seconds = (duration % 60000) + "";
            if (minutes.length() < 2) {
                minutes = "0" + duration / (60000) + "";
            } else {
                minutes = duration / (60000) + "";
            }
            if (seconds.length() == 4) {
                seconds = "0" + (duration % (60000)) + "";
            } else if (seconds.length() == 3) {
                seconds = "00" + (duration % (60000)) + "";
            } else if (seconds.length() == 2) {
                seconds = "000" + (duration % (60000)) + "";
            } else if (seconds.length() == 1) {
                seconds = "0000" + (duration % (60000)) + "";
            }
            showTime = minutes + ":" + seconds.trim().substring(0, 2);
        } else {
            showTime = "00:00";
        }
        return showTime;
    }
}
