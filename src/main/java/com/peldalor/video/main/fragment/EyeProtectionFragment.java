/*
 * Shows the stored eye-protection play time and lets the parent change it. The label is read from
 * SharedPrefs, passed to ScreenTimeDialog as its current choice, and on selection written back
 * under the same key and shown.
 */
package com.peldalor.video.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrarel.module.common.base.BaseFragment;
import com.zenrarel.module.common.device.SharedPrefs;
import com.zenrarel.module.common.device.StringUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.dialog.ScreenTimeDialog;
import com.peldalor.video.main.utils.EventLogger;

/**
 * Eye protection tab of the parent centre: the play time chosen in ScreenTimeDialog is stored as
 * its label under "eye_protection_time", which AppPrefs.getEyeProtectionSeconds turns into the
 * player's limit.
 */
public class EyeProtectionFragment extends BaseFragment {

    private TextView timeText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_eye_protection;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        timeText = rootView.findViewById(R.id.tv_eye_time);
        final String saved = SharedPrefs.getInstance().getString("eye_protection_time");
        // Nothing stored means no limit, as AppPrefs reads it.
        timeText.setText(StringUtils.isEmpty(saved) ? "不限" : saved);
        rootView.findViewById(R.id.btn_eye_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is read again here instead of reusing saved, so the dialog opens on the
                // latest choice made on this screen.
                ScreenTimeDialog dialog = ScreenTimeDialog.newInstance(SharedPrefs.getInstance().getString("eye_protection_time"));
                dialog.setOnTimeSelectedListener(new ScreenTimeDialog.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        // The event is logged on every selection, even when the same time is
                        // picked again.
                        EventLogger.eyehelpTime();
                        SharedPrefs.getInstance().putString("eye_protection_time", time);
                        // The label is set straight from the chosen value, so the preference is
                        // not read back.
                        timeText.setText(time);
                    }
                });
                dialog.setSize(325, 0).showDialog(getChildFragmentManager());
            }
        });
    }
}
