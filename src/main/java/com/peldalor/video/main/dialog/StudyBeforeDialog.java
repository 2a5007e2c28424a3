/*
 * Offers a two-button choice and reports it as an index through the IndexCallback set by
 * setOpenListener. The dismiss button sends 0 and the confirm button sends 1. Either button closes
 * the dialog before the callback runs, and with no callback set a tap only closes it.
 */
package com.peldalor.video.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;
import com.peldalor.video.main.callback.IndexCallback;

public class StudyBeforeDialog extends BaseDialogFragment {
    private int type;
    private IndexCallback openListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_study_before;
    }

    /**
     * The type travels in the fragment arguments, so it is still there when the fragment is
     * recreated.
     */
    public static StudyBeforeDialog newInstance(int type) {
        StudyBeforeDialog tabDialog = new StudyBeforeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        tabDialog.setArguments(bundle);
        return tabDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getInt returns 0 when the key is missing.
        type = bundle.getInt("type");
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {

        Button ib_no = holder.findView(R.id.dismiss);

        Button ib_ok = holder.findView(R.id.ib_ok);

        ib_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The index is fixed per button, so callers tell the two choices apart by 0 and 1
                // alone.
                if(openListener != null){
                    openListener.onPositionChanged(0);
                }
            }
        });

        ib_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(openListener != null){
                    openListener.onPositionChanged(1);
                }
            }
        });
    }

    public void setOpenListener(IndexCallback openListener) {
        this.openListener = openListener;
    }
}
