/*
 * Shows a single-button notice. Tapping the button closes the dialog and then, if an IndexCallback
 * is set through setOpenListener, reports index 0.
 */
package com.peldalor.video.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;
import com.peldalor.video.main.callback.IndexCallback;

public class StudyFirstDialog extends BaseDialogFragment {
    private IndexCallback openListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_study_first;
    }

    /**
     * Creates the dialog with no arguments bundle, so onCreate has nothing to read.
     */
    public static StudyFirstDialog newInstance(int type) {
        return new StudyFirstDialog();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {

        TextView ib_no = holder.findView(R.id.dismiss);


        ib_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Index 0 is the same value the dismiss button of StudyBeforeDialog sends, so one
                // IndexCallback can serve both dialogs.
                if(openListener != null){
                    openListener.onPositionChanged(0);
                }
            }
        });
    }

    public void setOpenListener(IndexCallback openListener) {
        this.openListener = openListener;
    }
}
