/*
 * Binds the parent centre's feature controls. Each mobile-data checkbox starts from AppPrefs'
 * stored value, and a tap then logs an event and flips the matching preference. The clear-cache
 * button asks for confirmation in UserCenterClearDialog first. The notification and device buttons
 * log an event and open their dialogs.
 */
package com.peldalor.video.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenrarel.module.common.base.BaseFragment;
import com.zenrarel.module.common.device.ToastUtils;
import com.zenrarel.module.common.glide.ImageLoader;
import com.peldalor.video.main.R;
import com.peldalor.video.main.callback.VoidCallback;
import com.peldalor.video.main.dialog.NotRemindDialog;
import com.peldalor.video.main.dialog.UserCenterClearDialog;
import com.peldalor.video.main.dialog.UserCenterDevicesDialog;
import com.peldalor.video.main.utils.AppPrefs;
import com.peldalor.video.main.utils.EventLogger;

/**
 * Features tab of the parent centre: play and download on mobile data (AppPrefs' 3g4g switches),
 * clearing the image cache, and the notification and device notices.
 */
public class FeaturesFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_features;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        CheckBox playBox = rootView.findViewById(R.id.cb_play_3g4g);
        // The checked state is set before any listener exists, so restoring the stored value logs
        // no event and does not rewrite the preference.
        playBox.setChecked(AppPrefs.is3g4gPlayEnabled());
        playBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogger.functionWebcasts();
                // The event is logged for both on and off, and then the new state is stored.
                if (isChecked) {
                    AppPrefs.enable3g4gPlay();
                } else {
                    AppPrefs.disable3g4gPlay();
                }
            }
        });
        CheckBox downloadBox = rootView.findViewById(R.id.cb_download_3g4g);
        // This follows the same order as the play box: stored state first, then the listener.
        downloadBox.setChecked(AppPrefs.is3g4gDownloadEnabled());
        downloadBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogger.functionNetworkDownloading();
                if (isChecked) {
                    AppPrefs.enable3g4gDownload();
                } else {
                    AppPrefs.disable3g4gDownload();
                }
            }
        });
        rootView.findViewById(R.id.btn_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.functionClearCache();
                UserCenterClearDialog dialog = UserCenterClearDialog.create();
                // Caches are cleared only from the confirm callback, so dismissing the dialog
                // leaves them untouched.
                dialog.setConfirmListener(new VoidCallback() {
                    @Override
                    public void onComplete() {
                        clearCache();
                    }
                });
                dialog.setSize(325, 0).showDialog(getChildFragmentManager());
            }
        });
        rootView.findViewById(R.id.btn_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.functionNotify();
                NotRemindDialog.newInstance("").setSize(325, 0).showDialog(getChildFragmentManager());
            }
        });
        rootView.findViewById(R.id.btn_devices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.functionDeviceManagement();
                UserCenterDevicesDialog.create("").setSize(325, 0).showDialog(getChildFragmentManager());
            }
        });
    }

    /** Glide's memory cache on this thread, its disk cache on another (as ImageLoader requires). */
    private void clearCache() {
        // The background thread captures the application context rather than the fragment's, so it
        // does not hold this screen while it runs.
        final Context appContext = mContext.getApplicationContext();
        ImageLoader.clearMemory2(appContext);
        // Disk clearing runs on a new thread with no join or callback, so the toast below can
        // appear before the disk cache is actually empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.clearDiskCache2(appContext);
            }
        }).start();
        ToastUtils.showShortNow("缓存已清除");
    }
}
