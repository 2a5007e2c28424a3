/*
 * Wraps the app's SharedPrefs singleton in typed static getters and setters, so callers never
 * handle key strings. Each setting has one key, and the login toast flag has one key per day.
 * Yes/no flags are stored as ints: 100 is written for "on" and 0 for "off". Most readers treat any
 * nonzero or positive value as on, but isWelcomeStudyFirst needs exactly 100. The first and last
 * study times are stored separately and combined by getStudyWeeks, and getVipNowTime supplies the
 * time that UserVipUtils.isVip compares an expiry against.
 */
package com.peldalor.video.main.utils;

import com.zenrarel.module.common.device.DateUtils;
import com.zenrarel.module.common.device.SharedPrefs;
import com.zenrarel.module.common.device.StringUtils;

import java.util.Date;

public class AppPrefs {

    /**
     * Maps the stored label of a settings choice to seconds, e.g. "20分钟" gives 1200. An empty
     * value is treated as "不限", and both that label and any label not listed here give 0.
     */
    public static int getEyeProtectionSeconds() {
        String time = SharedPrefs.getInstance().getString("eye_protection_time");
        if (StringUtils.isEmpty(time)) {
            time = "不限";
        }
        int btime = 0;
        if (time.equals("不限")) {
            btime = 0;
        } else if (time.equals("5分钟")) {
            btime = 5 * 60;
        } else if (time.equals("10分钟")) {
            btime = 10 * 60;
        } else if (time.equals("20分钟")) {
            btime = 20 * 60;
        } else if (time.equals("30分钟")) {
            btime = 30 * 60;
        } else if (time.equals("40分钟")) {
            btime = 40 * 60;
        } else if (time.equals("50分钟")) {
            btime = 50 * 60;
        } else if (time.equals("60分钟")) {
            btime = 60 * 60;
        }
        return btime;
    }

    public static boolean is3g4gPlayEnabled() {
        // Any positive stored int counts as enabled; enable3g4gPlay writes 100 and disable3g4gPlay
        // writes 0, and the download pair below works the same way.
        int is_network_3g4g_play = SharedPrefs.getInstance().getInt("is_network_3g4g_play");
        return is_network_3g4g_play > 0;
    }

    public static void enable3g4gPlay() {
        SharedPrefs.getInstance().putInt("is_network_3g4g_play", 100);
    }

    public static void disable3g4gPlay() {
        SharedPrefs.getInstance().putInt("is_network_3g4g_play", 0);
    }

    public static boolean is3g4gDownloadEnabled() {
        int is_network_3g4g_download = SharedPrefs.getInstance().getInt("is_network_3g4g_download");
        return is_network_3g4g_download > 0;
    }

    public static void enable3g4gDownload() {
        SharedPrefs.getInstance().putInt("is_network_3g4g_download", 100);
    }

    public static void disable3g4gDownload() {
        SharedPrefs.getInstance().putInt("is_network_3g4g_download", 0);
    }

    public static void setVipNowTime(int now_time) {
        SharedPrefs.getInstance().putInt("vip_now_time", now_time);
    }

    public static int getVipNowTime() {
        int now_time = SharedPrefs.getInstance().getInt("vip_now_time");
        // Zero means no time has been stored, so the device clock in epoch seconds is returned
        // instead, truncated to int.
        if (now_time == 0) {
            int time = (int) (new Date().getTime() / 1000);
            return time;
        }
        return now_time;
    }

    public static void markLoginToastShown() {
        // The key contains today's date from DateUtils.todayYmd, so the flag covers one day only,
        // and isLoginToastShown reads a different key once the date changes.
        String ymd = DateUtils.todayYmd();
        SharedPrefs.getInstance().putInt("login_toast_" + ymd, 100);
    }

    public static boolean isLoginToastShown() {
        String ymd = DateUtils.todayYmd();
        int login_toast = SharedPrefs.getInstance().getInt("login_toast_" + ymd);
        return (login_toast == 0) ? false : true;
    }

    public static void setLoginNewUser(int isLogin) {
        SharedPrefs.getInstance().putInt("login_new_user", isLogin);
    }

    public static boolean isLoginNewUser() {
        int login_new_user = SharedPrefs.getInstance().getInt("login_new_user");
        return (login_new_user == 0) ? false : true;
    }

    public static void saveStudyTimeFirst(String t) {
        // Writes only while no first time is stored, so repeated calls keep the earliest value;
        // saveStudyTimeLast, by contrast, overwrites on every call.
        String study_time = getStudyTimeFirst();
        if (StringUtils.isEmpty(study_time)) {
            SharedPrefs.getInstance().putString("study_time_first", t);
        }
    }

    public static String getStudyTimeFirst() {
        String study_time = SharedPrefs.getInstance().getString("study_time_first");
        return study_time;
    }

    public static void saveStudyTimeLast(String t) {
        SharedPrefs.getInstance().putString("study_time_last", t);
    }

    public static String getStudyTimeLast() {
        String study_time = SharedPrefs.getInstance().getString("study_time_last");
        return study_time;
    }

    public static int getStudyWeeks() {
        long weeks = 0;
        try {
            // Both stored times go through formatDate before parsing, and the difference of the
            // parsed values gives the week count.
            String first = AppPrefs.getStudyTimeFirst();
            String first_ymd = DateUtils.formatDate(first);
            String last = AppPrefs.getStudyTimeLast();
            String last_ymd = DateUtils.formatDate(last);

            long first_l = DateUtils.parseToMillis(first_ymd);
            long last_l = DateUtils.parseToMillis(last_ymd);
            // Integer division truncates: times 13 days apart give 1 and 6 days apart give 0. The
            // divisor, 604,800,000 ms, fits in an int.
            weeks = (last_l - first_l) / (7 * 24 * 60 * 60 * 1000);
            return (int) weeks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getStudyFirstToast() {
        return SharedPrefs.getInstance().getInt("study_first_toast", 0);
    }

    public static int getSaveNewStudyFirst() {
        return SharedPrefs.getInstance().getInt("saveNewStudyFirst", 0);
    }

    public static int getLostDataTip() {
        return SharedPrefs.getInstance().getInt("getLostDataTip", 0);
    }

    public static void setStudyFirstToast() {
        SharedPrefs.getInstance().putInt("study_first_toast", 100);
    }

    public static void setSaveNewStudyFirst() {
        SharedPrefs.getInstance().putInt("saveNewStudyFirst", 100);
    }

    public static void saveLoginCode(String user_id, String code) {
        // Stored as one "user_id,code" string; getLoginCode returns it unsplit.
        SharedPrefs.getInstance().putString("login_code", "" + user_id + "," + code);
    }

    public static String getLoginCode() {
        return SharedPrefs.getInstance().getString("login_code");
    }
    
    public static void setWelcomeStudyFirst(int isLogin) {
        SharedPrefs.getInstance().putInt("welcome_study_first", isLogin);
    }
   
	/**
	 * Only the exact value 100 counts here, unlike the nonzero checks used for the other flags, so
	 * setWelcomeStudyFirst must be given 100 for this to return true.
	 */
	public static boolean isWelcomeStudyFirst() {
		return SharedPrefs.getInstance().getInt("welcome_study_first") == 100;
	}
}
