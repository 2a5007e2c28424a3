package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Stand-in for the Xiaomi game SDK's entry point (the SDK is not served, and its sign-in and
 * billing are not rebuilt). Sign-in answers cancelled (-3006) and a subscription answers
 * cancelled, unpaid (-4205), unless a test's own call sets another answer. It never grants
 * anything itself: VIP time comes only from the server. Answers arrive on the main thread, as
 * the SDK's do.
 */
public class MiCommplatform {

    public static final int LOGIN_CANCELLED = -3006;
    public static final int LOGIN_SUCCESS = -3007;
    public static final int SUBSCRIBE_CANCELLED = -4205;

    private static MiCommplatform instance;
    private static int loginCode = LOGIN_CANCELLED;
    private static MiAccountInfo loginAccount;
    private static int payCode = SUBSCRIBE_CANCELLED;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MiAccountInfo loginInfo;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** For tests: the next sign-ins answer this code and account (-3007 with an account signs in). */
    public static void setLoginAnswer(int code, MiAccountInfo account) {
        loginCode = code;
        loginAccount = account;
    }

    /** For tests: the code the next subscriptions answer. */
    public static void setPayAnswer(int code) {
        payCode = code;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener, int type, String from, String userId) {
        final int code = loginCode;
        final MiAccountInfo account = code == LOGIN_SUCCESS ? loginAccount : null;
        if (code == LOGIN_SUCCESS) {
            loginInfo = account;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    /** The account of the last successful sign-in, or null. */
    public MiAccountInfo getLoginInfo() {
        return loginInfo;
    }

    public void miSubscribe(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = payCode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code, null);
            }
        });
    }
}
