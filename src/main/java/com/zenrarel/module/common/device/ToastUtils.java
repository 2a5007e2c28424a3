package com.zenrarel.module.common.device;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the application context. A new toast replaces the one showing; calls from
 * other threads are posted to the main thread.
 */
public class ToastUtils {

    private static Toast toast;

    public static void showShortFormatNow(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showShortFormatNow(text));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppUtils.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showShortNow(String text) {
        showShortFormatNow(text);
    }
}
