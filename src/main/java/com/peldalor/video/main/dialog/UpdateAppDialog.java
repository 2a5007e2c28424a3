/*
 * Shows an update prompt with one button. The button closes the dialog and then calls
 * onUpdateClick on the listener set through setUpdateListener, if any. The argument given to
 * newInstance is kept under the key "time" and read back in onCreate.
 */
package com.peldalor.video.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;

public class UpdateAppDialog extends BaseDialogFragment {
    private String time;
    private UpdateClickListener updateListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_center_update;
    }

    public static UpdateAppDialog newInstance(String type) {
        UpdateAppDialog tabDialog = new UpdateAppDialog();
        Bundle bundle = new Bundle();
        bundle.putString("time", type);
        tabDialog.setArguments(bundle);
        return tabDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        time = bundle.getString("time");
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
        // This is the only view bound here, so this code wires no separate close control.
        Button btn_update = holder.findView(com.peldalor.video.mi.R.id.btn_update);

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                // With no listener set, the click only dismisses the dialog.
                if(updateListener != null){
                    updateListener.onUpdateClick();
                }
            }
        });
    }

    public interface UpdateClickListener{
        void onUpdateClick();
    }

    public void setUpdateListener(UpdateClickListener listener){
        updateListener = listener;
    }
}
