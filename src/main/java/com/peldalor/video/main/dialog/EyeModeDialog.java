/*
 * Locks the screen behind a multiplication question until the right product is entered.
 * onCreateDialog builds a dialog that back presses and outside touches cannot cancel, wires ten
 * digit keys to onClick, and shows the first question from generateProblem. Each key appends its
 * digit to enteredDigits and refreshes the answer display. The confirm button compares the display
 * with answer: on a match it dismisses and calls the listener's onOpen(0), otherwise it clears the
 * input and shows a fresh question.
 */
package com.peldalor.video.main.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.peldalor.video.main.R;

import java.util.Random;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 儿童护眼模式解锁
 */
public class EyeModeDialog extends DialogFragment implements CustomAdapt, View.OnClickListener {
    private String time;
    private TextView problemText;
    private TextView inputText;
    private int answer;
    /**
     * Holds the raw key presses in order; the display shows the converted number rather than this
     * string.
     */
    String enteredDigits = "";
    private VipDialog.OnClickOpenListener eyeModeListener;

    public static EyeModeDialog newInstance(String time) {
        EyeModeDialog tabDialog = new EyeModeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        tabDialog.setArguments(bundle);
        return tabDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        time = bundle.getString("time");
        // Marks the fragment non-cancelable as well as the dialog built below, so neither back nor
        // an outside tap closes it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_video_eye_mode, null);
        Dialog dialog = new Dialog(this.getActivity(), R.style.BaseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        problemText = dialog.findViewById(R.id.tv_js);
        inputText = dialog.findViewById(R.id.tv_jg);
        TextView tv_1 = dialog.findViewById(R.id.context);
        // Each key's tag holds the digit it types, and onClick reads it back. The tenth key
        // carries 0.
        tv_1.setTag(1);
        tv_1.setOnClickListener(this);

        TextView tv_2 = dialog.findViewById(com.peldalor.video.mi.R.id.tv_2);
        tv_2.setTag(2);
        tv_2.setOnClickListener(this);


        TextView tv_3 = dialog.findViewById(R.id.tv_3);
        tv_3.setTag(3);
        tv_3.setOnClickListener(this);


        TextView tv_4 = dialog.findViewById(com.peldalor.video.mi.R.id.tv_4);
        tv_4.setTag(4);
        tv_4.setOnClickListener(this);

        TextView tv_5 = dialog.findViewById(R.id.tv_5);
        tv_5.setTag(5);
        tv_5.setOnClickListener(this);

        TextView tv_6 = dialog.findViewById(R.id.tv_6);
        tv_6.setTag(6);
        tv_6.setOnClickListener(this);

        TextView tv_7 = dialog.findViewById(R.id.tv_7);
        tv_7.setTag(7);
        tv_7.setOnClickListener(this);

        TextView tv_8 = dialog.findViewById(R.id.tv_8);
        tv_8.setTag(8);
        tv_8.setOnClickListener(this);

        TextView tv_9 = dialog.findViewById(R.id.tv_9);
        tv_9.setTag(9);
        tv_9.setOnClickListener(this);

        TextView tv_10 = dialog.findViewById(R.id.tv_10);
        tv_10.setTag(0);
        tv_10.setOnClickListener(this);

        // Must run after problemText is looked up above, since it writes into that view.
        generateProblem();

        Button ib_ok = dialog.findViewById(R.id.ib_ok);

        ib_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jjg = inputText.getText().toString();
                // An empty display means no key was pressed, and this is handled the same as a
                // wrong answer.
                if (StringUtils.isEmpty(jjg)) {
                    generateProblem();
                    enteredDigits = "";
                    inputText.setText("");
                    ToastUtils.showShortFormatNow("请家长解锁...");
                } else {
                    int jjg1 = StringUtils.toInt(jjg);
                    // For example, for 3 x 4 the answer is 12, and pressing 1 then 2 shows 12 and
                    // unlocks. Because a factor can be 0, a question such as 0 x 7 is answered by
                    // pressing 0 alone.
                    if (jjg1 == answer) {
                        dismiss();
                        if (eyeModeListener != null) {
                            eyeModeListener.onOpen(0);
                        }

                    } else {

                        generateProblem();
                        enteredDigits = "";
                        inputText.setText("");
                        ToastUtils.showShortFormatNow("请家长解锁...");

                    }
                }


            }
        });
        return dialog;
    }

    private void generateProblem() {
        // nextInt(9) gives 0 to 8, so each factor lies in 0..8 and the answer in 0..64.
        int num1 = new Random().nextInt(9);
        int num2 = new Random().nextInt(9);
        answer = num1 * num2;
        problemText.setText(num1 + " x " + num2 + " = ");
    }


    @Override
    public void onClick(View view) {
        // String.valueOf followed by parseInt turns the Integer tag back into its digit.
        int ma = Integer.parseInt(String.valueOf(view.getTag()));
        enteredDigits = enteredDigits + ma;
        int k = StringUtils.toInt(enteredDigits);
        inputText.setText("" + k);
    }


    /**
     * With width as the base and 640 dp as the design size, the AutoSize library scales this
     * dialog's layout against a 640 dp wide design.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    public void setEyeModeListener(VipDialog.OnClickOpenListener listener) {
        this.eyeModeListener = listener;
    }

    public interface EyeModeUnlockListener {
        void onUnlock(int result);
    }
}
