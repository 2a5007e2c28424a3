/*
 * Lets the user pick a screen-time limit from a fixed list of values in a PickValueView, starting
 * at the value passed to newInstance. Picker changes update selectedValue; OK dismisses the dialog
 * and sends that string to the OnTimeSelectedListener, while the cancel button dismisses without
 * calling back. The callback receives the option label itself, not a number of minutes.
 */
package com.peldalor.video.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.zenrarel.module.common.widget.PickValueView;
import com.peldalor.video.main.R;

public class ScreenTimeDialog extends BaseDialogFragment {

  private OnTimeSelectedListener listener;
  private String savedTime;
  private PickValueView picker;
  /**
   * Starts at the first option, so confirming without touching the picker returns it when the
   * saved time matches nothing.
   */
  private String selectedValue="不限";

  public static ScreenTimeDialog newInstance(String time) {
    ScreenTimeDialog dialog = new ScreenTimeDialog();
    Bundle bundle = new Bundle();
    bundle.putString("time", time);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_user_center_eye;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    savedTime = (String) getArguments().getString("time");
  }

  @Override
  public void bindView(ViewHolder holder, BaseDialogFragment dialog) {

    picker = (PickValueView) holder.findView(R.id.pickString);
    String[] valueStr = {"不限", "5分钟", "10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "60分钟"};
    // The saved time is matched exactly against the labels; for example a saved "20分钟" gives pos
    // 3, while an empty or unknown value keeps pos 0.
    int pos = 0;
    if (!StringUtils.isEmpty(savedTime)) {
      for(int i=0;i<valueStr.length;i++){
        String str=valueStr[i];
        Logger.logError("==tt=="+savedTime+"==str=="+str);
        if (savedTime.equals(str)) {
          pos = i;
          selectedValue=str;
        }
      }

    }
    Logger.logError("==tt=="+savedTime+"==pos=="+pos);
    picker.setValues(valueStr, valueStr[pos]);
    picker.setOnSelectedChangeListener(new PickValueView.OnSelectedChangeListener() {
      @Override
      public void onSelectedChange(PickValueView view, Object leftValue, Object middleValue, Object rightValue) {
        // Only the left value is read; the picker is used here as a single column of strings.
        selectedValue = String.valueOf(leftValue);
      }
    });
    Button ib_no = (Button) holder.findView(R.id.dismiss);
    Button ib_ok = (Button) holder.findView(R.id.ib_ok);
    ib_no.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    ib_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Cancelling never reaches this path, so the listener is told only about confirmed
        // choices.
        dismiss();
        if (listener != null) {
          listener.onTimeSelected(selectedValue);
        }
      }
    });
  }

  public void setOnTimeSelectedListener(OnTimeSelectedListener mOnClickTime) {
    this.listener = mOnClickTime;
  }

  public interface OnTimeSelectedListener {
    void onTimeSelected(String time);
  }
}
