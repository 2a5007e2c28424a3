/*
 * Shows a three-option picker with close and confirm controls, and reports the picked option
 * through a callback. The three image buttons act as one radio group: each click stores its index
 * in selectedIndex and swaps the check images so only the tapped one shows the selected drawable.
 * The confirm button closes the dialog and then hands selectedIndex to the listener registered by
 * setBackFeedListener, if one is set. Closing through the close icon reports nothing.
 */
package com.peldalor.video.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;

public class BackFeedDialog extends BaseDialogFragment {


    private BackFeedListener backFeedListener;

    /**
     * Index of the chosen option: 0, 1 or 2. It starts at 0, so confirming without tapping any
     * option reports 0. It is held only in this field, not in the arguments.
     */
    int selectedIndex = 0;
    /**
     * The arguments are an empty bundle, so no options or preselection are passed in.
     */
    public static BackFeedDialog newInstance() {
        BackFeedDialog tabDialog = new BackFeedDialog();
        Bundle bundle = new Bundle();
        tabDialog.setArguments(bundle);
        return tabDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_player_backfeed;
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {

        ImageView iv_close = holder.findView(R.id.ivClose);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView iv_1 = holder.findView(com.peldalor.video.mi.R.id.iv_1);
        ImageView iv_2 = holder.findView(com.peldalor.video.mi.R.id.iv_2);
        ImageView iv_3 = holder.findView(R.id.iv_3);
        // Each of the three handlers repaints all three images, not just its own, so exactly one
        // shows the selected state after any tap.
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 0;
                iv_1.setImageResource(R.drawable.btn_vmfb_check_sel);
                iv_2.setImageResource(R.drawable.btn_vmfb_check_nor);
                iv_3.setImageResource(R.drawable.btn_vmfb_check_nor);
            }
        });

        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 1;
                iv_1.setImageResource(R.drawable.btn_vmfb_check_nor);
                iv_2.setImageResource(R.drawable.btn_vmfb_check_sel);
                iv_3.setImageResource(R.drawable.btn_vmfb_check_nor);
            }
        });

        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 2;
                iv_1.setImageResource(R.drawable.btn_vmfb_check_nor);
                iv_2.setImageResource(R.drawable.btn_vmfb_check_nor);
                iv_3.setImageResource(R.drawable.btn_vmfb_check_sel);
            }
        });


        TextView tv_btn_ok = holder.findView(R.id.tv_btn_ok);

        tv_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the callback, so the listener runs with the dialog
                // already closing.
                dismiss();

                if(backFeedListener != null){
                    backFeedListener.onSelected(selectedIndex);
                }
            }
        });
    }

    public interface BackFeedListener {
        void onSelected(int index);
    }
    public void setBackFeedListener(BackFeedListener listener){
        this.backFeedListener = listener;
    }

}
