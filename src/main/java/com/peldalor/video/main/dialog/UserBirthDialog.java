/*
 * Shows a date picker for a birth date and returns it as a year-month-day string. On OK the picked
 * date is formatted, both it and today are converted to milliseconds with DateUtils, and a later
 * date is rejected with a toast while the dialog stays open. A valid date dismisses the dialog and
 * goes to the OnBirthSelectedListener; the cancel button dismisses without a callback.
 */
package com.peldalor.video.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarel.module.common.device.DateUtils;
import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;

public class UserBirthDialog extends BaseDialogFragment {

  private DatePicker datePicker;
  private OnBirthSelectedListener birthListener;
  private int sex;
  private TextView titleMale, titleFemale;
  private ImageView iconMale, iconFemale;

  public static UserBirthDialog newInstance(int sex) {
    UserBirthDialog dialog = new UserBirthDialog();
    Bundle bundle = new Bundle();
    // The int is boxed and stored as Serializable; onCreate reads it back with getInt.
    bundle.putSerializable("sex", sex);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_user_brith;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sex = (int) getArguments().getInt("sex");
  }

  @Override
  public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
    datePicker = (DatePicker) holder.findView(R.id.date_picker);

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
        // DatePicker months count from zero, hence the plus one; month index 0 and day 5 format as
        // -01-05 after the year.
        String time = String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        String nowTime = DateUtils.todayYmd();
        long nowLong = DateUtils.parseToMillis(nowTime);
        long showLong = DateUtils.parseToMillis(time);
        // Only a strictly later day is refused; picking today passes because both strings are
        // parsed the same way.
        if (showLong > nowLong) {
          Toast.makeText(UserBirthDialog.this.getContext(), "选择时间不能大于当前时间", Toast.LENGTH_SHORT).show();
          return;
        }
        // Dismissal happens only after validation, so an invalid choice leaves the picker open for
        // correction.
        dismiss();
        if (birthListener != null) {
          birthListener.onBirthSelected(time);
        }
      }
    });
  }

  public void setBirthListener(OnBirthSelectedListener mOnClickUserBirth) {
    this.birthListener = mOnClickUserBirth;
  }

  public interface OnBirthSelectedListener {
    void onBirthSelected(String birth);
  }
}
