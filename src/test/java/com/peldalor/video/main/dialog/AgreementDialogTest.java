/*
 * Shows AgreementDialog through the activity's fragment manager and checks the consent rule.
 * Pressing OK does nothing until the check box has been ticked; after that, one press calls the
 * finish callback once and closes the dialog. It then opens the dialog by index: 0 shows the sv_zc
 * view and hides sv_ys, and 1 shows sv_ys.
 */
package com.peldalor.video.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.peldalor.video.main.R;
import com.peldalor.video.main.callback.VoidCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {

    /**
     * Set at the start of the test; show() needs its fragment manager.
     */
    private FragmentActivity activity;

    /**
     * Idling the main looper runs the pending fragment transaction, so getDialog is no longer
     * null.
     */
    private Dialog show(AgreementDialog agreement) {
        agreement.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return agreement.getDialog();
    }

    @Test
    public void consentIsGivenOnlyOnceTheBoxIsTickedAndWelcomesLinksOpenTheirTab() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array so the anonymous callback can count calls.
        final int[] agreed = {0};
        AgreementDialog consent = AgreementDialog.newInstance("");
        consent.setOnClickFinish(new VoidCallback() {
            @Override
            public void onComplete() {
                agreed[0]++;
            }
        });
        Dialog dialog = show(consent);
        // OK before the box is ticked: no callback, and the dialog stays open.
        dialog.findViewById(R.id.ib_ok).performClick();
        assertEquals(0, agreed[0]);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_check).performClick();
        dialog.findViewById(R.id.ib_ok).performClick();
        // The looper runs the dismissal, after which isShowing is false and the count is exactly
        // 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, agreed[0]);
        assertFalse(dialog.isShowing());

        // The int overload picks which link is shown: index 0 shows sv_zc with sv_ys gone, and
        // index 1 shows sv_ys.
        Dialog agreementLink = show(AgreementDialog.newInstance(0));
        assertEquals(View.VISIBLE, agreementLink.findViewById(R.id.sv_zc).getVisibility());
        assertEquals(View.GONE, agreementLink.findViewById(R.id.sv_ys).getVisibility());
        Dialog privacyLink = show(AgreementDialog.newInstance(1));
        assertEquals(View.VISIBLE, privacyLink.findViewById(R.id.sv_ys).getVisibility());
    }
}
