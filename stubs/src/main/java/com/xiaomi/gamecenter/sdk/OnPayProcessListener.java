package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's payment callback (see MiCommplatform). */
public interface OnPayProcessListener {
    void finishPayProcess(int code, String message);
}
