/*
 * Drives EyeModeDialog the way a user would: it reads the multiplication question from the dialog,
 * types digits on its keypad and presses OK. A wrong product keeps the dialog open, clears the
 * answer field and leaves the listener uncalled. The right product closes the dialog and calls the
 * listener with 0.
 */
package com.peldalor.video.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.peldalor.video.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EyeModeDialogTest {

    /** The keys for 0 to 9, as the dialog's layout holds them. */
    private static final int[] KEYS = {R.id.tv_10, R.id.context, com.peldalor.video.mi.R.id.tv_2, R.id.tv_3,
            com.peldalor.video.mi.R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};

    @Test
    public void aWrongProductKeepsThePlayerLockedAndTheRightOneUnlocksIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // -1 marks "not called", which a real call with 0 cannot be mistaken for.
        final int[] opened = {-1};
        EyeModeDialog eyeMode = EyeModeDialog.newInstance("");
        eyeMode.setEyeModeListener(new VipDialog.OnClickOpenListener() {
            @Override
            public void onOpen(int value) {
                opened[0] = value;
            }
        });
        eyeMode.show(activity.getSupportFragmentManager(), "eye");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = eyeMode.getDialog();

        // The product plus one can never equal the product, so this answer is always wrong.
        answer(dialog, product(dialog) + 1);
        assertTrue(dialog.isShowing());
        // A wrong answer leaves the answer field empty.
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_jg)).getText().toString());
        assertEquals(-1, opened[0]);

        answer(dialog, product(dialog));
        assertFalse(dialog.isShowing());
        assertEquals(0, opened[0]);
    }

    /**
     * Splits the question on spaces and multiplies tokens 0 and 2; for a question "6 x 7" that
     * gives 42.
     */
    private static int product(Dialog dialog) {
        String[] question = ((TextView) dialog.findViewById(R.id.tv_js)).getText().toString().split(" ");
        return Integer.parseInt(question[0]) * Integer.parseInt(question[2]);
    }

    /**
     * For 42, digit - '0' gives 4 and then 2, so KEYS[4] and KEYS[2] are clicked before OK; the
     * looper idle lets a dismissal take effect.
     */
    private static void answer(Dialog dialog, int value) {
        for (char digit : String.valueOf(value).toCharArray()) {
            dialog.findViewById(KEYS[digit - '0']).performClick();
        }
        dialog.findViewById(R.id.ib_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
