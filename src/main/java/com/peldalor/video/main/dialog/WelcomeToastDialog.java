/*
 * Shows a welcome panel from its own layout. The only control wired here is a close icon that
 * dismisses it. The int passed to newInstance travels in the arguments under "type" and is read
 * back in onCreate, where getInt yields 0 if the key is absent.
 */
package com.peldalor.video.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;

public class WelcomeToastDialog extends BaseDialogFragment {
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_welcome_toast;
    }

    public static WelcomeToastDialog newInstance(int type) {
        WelcomeToastDialog tabDialog = new WelcomeToastDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        tabDialog.setArguments(bundle);
        return tabDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
        // No callback fires on close, so the caller gets no result from this dialog.
        ImageView iv_close = holder.findView(R.id.ivClose);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
