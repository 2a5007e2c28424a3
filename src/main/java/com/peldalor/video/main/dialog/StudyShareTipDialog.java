/*
 * Works like the one-message, one-button tip in StudyLockTipDialog but uses its own layout,
 * dialog_study_share_tip. The message and button text travel through the fragment arguments under
 * the keys message and btnmsg. onCreate reads them back, and bindView shows them; the button's
 * only action is to dismiss.
 */
package com.peldalor.video.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;

public class StudyShareTipDialog extends BaseDialogFragment{
    private String message="";
    private String btnText="";

    @Override
    public int getLayoutId() {
        return R.layout.dialog_study_share_tip;
    }

    /**
     * The argument key here is btnmsg, not btnTitle as in StudyLockTipDialog; onCreate must read
     * this same key or the button text comes back null.
     */
    public static StudyShareTipDialog newInstance(String message,String btnmsg) {
        StudyShareTipDialog dialog=new StudyShareTipDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("btnmsg", btnmsg);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        message = bundle.getString("message");
        btnText=bundle.getString("btnmsg");
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
        TextView tv_msg=(TextView)holder.findView(R.id.tv_msg);
        tv_msg.setText(message);
        Button ib_no=(Button)holder.findView(R.id.dismiss);
        ib_no.setText(btnText);
        ib_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
