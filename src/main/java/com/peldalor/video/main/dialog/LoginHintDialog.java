/*
 * Shows a login hint dialog whose close icon and OK button both simply dismiss it. The type passed
 * to newInstance is stored in the arguments and read back in onCreate, but the bound views do not
 * use it, and no result is reported to the caller.
 */
package com.peldalor.video.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;

public class LoginHintDialog extends BaseDialogFragment {

  private int type;

  public static LoginHintDialog newInstance(int type) {
    LoginHintDialog dialog = new LoginHintDialog();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_login_lw_toast;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires the argument bundle from newInstance; the dialog must be created through that
    // factory.
    type = (int) getArguments().getInt("type");
  }

  @Override
  public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
    ImageView iv_close = (ImageView) holder.findView(R.id.ivClose);
    Button ib_ok = (Button) holder.findView(R.id.ib_ok);
    iv_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    ib_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

  }
}
