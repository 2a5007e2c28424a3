/*
 * Checks that BaseDialogFragment applies a size given in dp and a right-side placement when shown,
 * hands bindView a holder for the inflated layout, and calls the DismissCallback once on dismiss.
 * The main looper is idled after show and after dismiss because the fragment transactions run on
 * it.
 */
package com.zenrarel.module.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentTest {

    public static class TextDialog extends BaseDialogFragment {
        TextView text;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
            // A non-null text after showing proves bindView ran with the inflated layout.
            text = holder.findView(android.R.id.text1);
        }
    }

    @Test
    public void sizeInDpAndSideApplyWhenShownAndDismissIsReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An array so the anonymous callback can increment the count.
        final int[] dismissed = {0};
        TextDialog dialog = new TextDialog();
        dialog.setDismissCallback(new DismissCallback() {
            @Override
            public void dismiss() {
                dismissed[0]++;
            }
        });
        // Width 300 is in dp; height -1 comes out as MATCH_PARENT, which is also -1.
        dialog.setSize(300, -1).setShowAtRight(true);
        dialog.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(dialog.text);
        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        float density = activity.getResources().getDisplayMetrics().density;
        // 300 dp becomes pixels through the screen density, rounded to the nearest pixel.
        assertEquals(Math.round(300 * density), params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        // setShowAtRight(true) puts the window at END gravity.
        assertEquals(Gravity.END, params.gravity);

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed[0]);
    }
}
