/*
 * Sets up the parent centre's feedback tab and serves as InfoPresenter's view. The presenter is
 * created and attached in initView, asked for version info only when the version row is tapped,
 * and detached in onDestroy. Its answer comes back through onDataLoaded or showToast. The other
 * rows log an event and then open a dialog or the app market page.
 */
package com.peldalor.video.main.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrarel.module.common.base.BaseFragment;
import com.zenrarel.module.common.device.ToastUtils;
import com.zenrarel.module.common.download.AppDownloadHelper;
import com.peldalor.video.main.BuildConfig;
import com.peldalor.video.main.R;
import com.peldalor.video.main.callback.DataCallback;
import com.peldalor.video.main.dialog.CustomerServiceDialog;
import com.peldalor.video.main.dialog.ShareDialog;
import com.peldalor.video.main.dialog.UpdateAppDialog;
import com.peldalor.video.main.entity.AppUpdateInfo;
import com.peldalor.video.main.presenter.InfoPresenter;
import com.peldalor.video.main.utils.EventLogger;

/**
 * Feedback tab of the parent centre: customer service, sharing the app, praise in the app market,
 * and the version, which asks the server (appgx) for a newer one and offers to download it.
 */
public class FeedbackFragment extends BaseFragment implements DataCallback {

    private InfoPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenter is attached before the click listeners are set, so it has a view by the
        // time the version row can be tapped.
        presenter = new InfoPresenter();
        presenter.attachView(this);
        ((TextView) rootView.findViewById(R.id.tv_version)).setText("V" + BuildConfig.VERSION_NAME);
        rootView.findViewById(R.id.btn_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.feedbackService();
                CustomerServiceDialog.newInstance("").setSize(325, 0).showDialog(getChildFragmentManager());
            }
        });
        rootView.findViewById(R.id.btn_share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.feedbackShareApp();
                ShareDialog.newInstance(0, 0, getString(R.string.app_name), "http://www.share.example/", null)
                        .setSize(-1, 0).setShowAtBottom(true).showDialog(getChildFragmentManager());
            }
        });
        rootView.findViewById(R.id.btn_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.feedbackPraise();
                // Opens this package's market page. When no app handles market: links,
                // startActivity throws ActivityNotFoundException, and the catch shows a toast
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShortNow("没有找到应用市场");
                }
            }
        });
        rootView.findViewById(R.id.lin_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.feedbackVersionInfo();
                presenter.loadInfo();
            }
        });
    }

    /** A higher version code than this build's offers the update; otherwise this one is newest. */
    @Override
    public void onDataLoaded(final AppUpdateInfo info) {
        // Integer version codes are compared, not names: a server code of 12 against a build code
        // of 12 shows the up-to-date toast, and 13 goes on to the dialog.
        if (info.getVersion() <= BuildConfig.VERSION_CODE) {
            ToastUtils.showShortNow("已是最新版本");
            return;
        }
        final Context appContext = mContext.getApplicationContext();
        UpdateAppDialog dialog = UpdateAppDialog.newInstance(info.getVersion_name());
        dialog.setUpdateListener(new UpdateAppDialog.UpdateClickListener() {
            @Override
            public void onUpdateClick() {
                // The version code is passed as text ("" + 13 gives "13"), together with the
                // download URL and this app's package name.
                AppDownloadHelper.INSTANCE.startDownload(appContext, "" + info.getVersion(), info.getApp_url(), appContext.getPackageName());
            }
        });
        dialog.setSize(325, 0).showDialog(getChildFragmentManager());
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShortNow(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This guards a destroy that happens before initView ran, when the presenter was never
        // created.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
