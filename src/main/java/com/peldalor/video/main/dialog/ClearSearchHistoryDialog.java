/*
 * Asks the user to confirm clearing search history. Cancel only closes the dialog. Confirm closes
 * it and then passes the fixed label held in unlimitedLabel to the listener set through
 * setClearListener. The message text is set in code rather than taken from the layout.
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

public class ClearSearchHistoryDialog extends BaseDialogFragment {
    private String time;
    private ClearClickListener clearListener;
    /**
     * Fixed value handed to onClear on every confirm; nothing in this class changes it.
     */
    private String unlimitedLabel = "不限";

    @Override
    public int getLayoutId() {
        return R.layout.dialog_search_history_clear;
    }

    public static ClearSearchHistoryDialog newInstance(String type) {
        ClearSearchHistoryDialog tabDialog = new ClearSearchHistoryDialog();
        Bundle bundle = new Bundle();
        bundle.putString("time", type);
        tabDialog.setArguments(bundle);
        return tabDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is read without a null check, which holds when the dialog is built through
        // newInstance, since that always sets a bundle.
        time = bundle.getString("time");
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {

        TextView textView = holder.findView(R.id.context);
        // The carriage return and newline split the message over two lines.
        textView.setText("清空搜索记录将无法恢复\r\n是否清空？");

        Button ib_no = holder.findView(R.id.dismiss);

        Button ib_ok = holder.findView(R.id.ib_ok);

        ib_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ib_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
                // With no listener registered, confirm still dismisses, but no callback fires.
                if(clearListener != null){
                    clearListener.onClear(unlimitedLabel);
                }
            }
        });
    }

    public interface ClearClickListener{
        void onClear(String unlimitedLabel);
    }

    public void setClearListener(ClearClickListener listener){
        this.clearListener = listener;
    }
}
