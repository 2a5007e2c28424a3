/*
 * Adds EyeProtectionFragment to an activity and checks its time setting against AppPrefs. The
 * setting starts at "不限" with 0 seconds. The time button opens ScreenTimeDialog as a child
 * fragment; the test turns the dialog's wheel to index 3 and confirms. The fragment's label must
 * then read "20分钟" and AppPrefs must hold 1200 seconds.
 */
package com.peldalor.video.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenrarel.module.common.device.AppUtils;
import com.zenrarel.module.common.widget.PickValueView;
import com.peldalor.video.main.R;
import com.peldalor.video.main.dialog.ScreenTimeDialog;
import com.peldalor.video.main.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EyeProtectionFragmentTest {

    @Test
    public void timePickedInTheDialogIsThePlayersLimit() {
        // AppUtils gets the application before the fragment is created.
        AppUtils.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EyeProtectionFragment fragment = new EyeProtectionFragment();
        // commitNow runs the transaction at once, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView timeText = fragment.getView().findViewById(R.id.tv_eye_time);
        assertEquals("不限", timeText.getText().toString());
        assertEquals(0, AppPrefs.getEyeProtectionSeconds());

        fragment.getView().findViewById(R.id.btn_eye_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Found by the tag the fragment uses on its child fragment manager; the looper idle above
        // is what adds it.
        ScreenTimeDialog dialog = (ScreenTimeDialog) fragment.getChildFragmentManager().findFragmentByTag("ScreenTimeDialog");
        PickValueView pickValueView = dialog.getView().findViewById(R.id.pickString);
        // The wheel is the PickValueView's first child.
        NumberPicker wheel = (NumberPicker) pickValueView.getChildAt(0);
        wheel.setValue(3);
        // setValue on a NumberPicker does not notify its listener, so the listener is called by
        // hand with the same old and new values a user's turn would pass.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 3);
        dialog.getView().findViewById(R.id.ib_ok).performClick();

        assertEquals("20分钟", timeText.getText().toString());
        // Wheel index 3 is stored as 20 minutes, 20 * 60 = 1200 seconds, and the label shows the
        // same choice.
        assertEquals(20 * 60, AppPrefs.getEyeProtectionSeconds());
    }
}
