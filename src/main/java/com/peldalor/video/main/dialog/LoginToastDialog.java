/*
 * Shows a login prompt with a close icon and an OK button. Both dismiss the dialog, but only OK
 * then calls the registered OnLoginClickListener, so callers start the login flow there. The type
 * is carried through the argument bundle and read in onCreate.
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

public class LoginToastDialog extends BaseDialogFragment {

  /**
   * Optional; with no listener set, OK only dismisses.
   */
  private OnLoginClickListener loginListener;
  private int type;

  public static LoginToastDialog newInstance(int type) {
    LoginToastDialog dialog = new LoginToastDialog();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_login_toast;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reads the value stored by newInstance, so instances must be built with the factory.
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
        // The dialog is dismissed before the listener runs, so the callback may open another
        // screen without this dialog left on top.
        dismiss();
        if (loginListener != null) {
          loginListener.onLoginClick();
        }
      }
    });

  }

  public void setLoginListener(OnLoginClickListener mOnClickLogin) {
    this.loginListener = mOnClickLogin;
  }

  public interface OnLoginClickListener {
    void onLoginClick();
  }
}
