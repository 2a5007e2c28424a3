/*
 * Shows a fixed notice telling the user where notification settings can be changed, with one OK
 * button that dismisses it. The time argument is stored and read in onCreate but is not used by
 * the bound view.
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

public class NotRemindDialog extends BaseDialogFragment {

  private String time;

  public static NotRemindDialog newInstance(String time) {
    NotRemindDialog dialog = new NotRemindDialog();
    Bundle bundle = new Bundle();
    bundle.putString("time", time);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_user_center_not;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Depends on the bundle set by newInstance; creating the dialog without it fails here.
    time = (String) getArguments().getString("time");
  }

  @Override
  public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
    TextView context = (TextView) holder.findView(R.id.context);
    // The carriage return and newline split the message over two lines in the TextView.
    context.setText("可在设备的“设置-通知中心-\r\n悠优宝贝”进行更改");
    Button ib_ok = (Button) holder.findView(R.id.ib_ok);
    ib_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

  }

}
