/*
 * Displays a single message in the dialog_study_zsd layout with a button that closes it. The
 * message passes through the fragment arguments from newInstance to onCreate and is set on tv_msg
 * in bindView.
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

public class StudyTipDialog2 extends BaseDialogFragment{
    private String message="";

    @Override
    public int getLayoutId() {
        return R.layout.dialog_study_zsd;
    }

    public static StudyTipDialog2 newInstance(String message) {
        StudyTipDialog2 dialog=new StudyTipDialog2();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless newInstance created the dialog, so direct construction
        // fails here.
        message = getArguments().getString("message");
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
        TextView tv_msg=(TextView)holder.findView(R.id.tv_msg);
        tv_msg.setText(message);
        // Unlike the other tip dialogs, the button text is not set here, so it shows whatever the
        // layout defines.
        Button ib_no=(Button)holder.findView(R.id.dismiss);
        ib_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
