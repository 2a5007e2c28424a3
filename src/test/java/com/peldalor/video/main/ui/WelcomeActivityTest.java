/*
 * Walks the welcome screen through a first launch with the stub server reset. It checks the stored
 * server time, the cover image the answer names, the consent dialog, the privacy dialog and the
 * three ways onward. Graphics run in native mode, so the downloaded cover is decoded into a real
 * bitmap whose pixels can be read. A second launch then checks that consent, once stored, is not
 * asked for again.
 */
package com.peldalor.video.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dialog.AgreementDialog;
import com.peldalor.video.main.ui.user.LoginActivity;
import com.peldalor.video.main.ui.user.UpdateUserActivity;
import com.zenrarel.module.common.device.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.start().reset();
    }

    @Test
    public void firstLaunchAsksConsentThenTheWelcomeLeadsToLoginProfileOrHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // vip_now_time is stored in seconds, so it is compared with the current time divided by
        // 1000, allowing up to a minute of difference.
        TestDevice.waitFor(() -> SharedPrefs.getInstance().getInt("vip_now_time") > 0);
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(now - SharedPrefs.getInstance().getInt("vip_now_time")) < 60);

        // img1 of the server's answer is cover1.png, one orange square.
        ImageView monkey = welcome.findViewById(R.id.iv_monkey);
        // Polls until the image view holds a decoded bitmap whose centre pixel, an opaque ARGB
        // value, matches the cover's colour.
        TestDevice.waitFor(() -> monkey.getDrawable() instanceof BitmapDrawable
                && centre(((BitmapDrawable) monkey.getDrawable()).getBitmap()) == 0xFFF08C28);

        Dialog consent = shown(welcome, AgreementDialog.class.getSimpleName());
        // The dialog cannot be closed by touching outside it.
        assertFalse(shadowOf(consent).isCancelableOnTouchOutside());
        consent.findViewById(R.id.ib_ok).performClick();
        // OK without the check box ticked leaves the dialog open and stores nothing; only after
        // ticking does OK dismiss it and store 100.
        assertTrue(consent.isShowing());
        assertEquals(0, SharedPrefs.getInstance().getInt("welcomeYszc"));
        consent.findViewById(R.id.iv_check).performClick();
        consent.findViewById(R.id.ib_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertEquals(100, SharedPrefs.getInstance().getInt("welcomeYszc"));

        welcome.findViewById(R.id.tv_zc).performClick();
        // The same dialog class opens from the tv_zc link, this time with its privacy text section
        // visible.
        Dialog privacy = shown(welcome, AgreementDialog.class.getSimpleName());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.sv_ys).getVisibility());
        privacy.dismiss();

        ShadowActivity screen = shadowOf(welcome);
        welcome.findViewById(R.id.tv_btn_login).performClick();
        // Each button starts its own screen; only the last one, tv_exit, also finishes the welcome
        // screen.
        assertEquals(LoginActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.iv_next).performClick();
        assertEquals(UpdateUserActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.tv_exit).performClick();
        assertEquals(MainActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Consent once given is not asked again.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling lets the new screen show any dialog it would post, so the null check covers that
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(AgreementDialog.class.getSimpleName()));
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves pick the middle pixel, for example (50, 50) in a 100×100 image.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Dialog shown(WelcomeActivity activity, String tag) {
        // Dialog fragments show only after the looper runs their commit, so the looper is idled
        // before the lookup by the dialog class's simple name.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((AgreementDialog) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
