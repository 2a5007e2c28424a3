/*
 * Lets the user pick between two options, girl and boy, with the current value passed in through
 * newInstance. bindView finds the two icons and labels and paints the current choice. It then
 * makes each row, when tapped, close the dialog, update sex, repaint and report the new value to
 * the listener from setSexListener. The value 1 means girl; any other value is shown as boy, and 0
 * is what the boy row reports.
 */
package com.peldalor.video.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;

public class UserSexDialog extends BaseDialogFragment {
    private int sex = 0;
    private SexSelectedListener sexListener;
    private ImageView girlIcon,boyIcon;
    private TextView girlText,boyText;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_sex;
    }

    public static UserSexDialog newInstance(int type) {
        UserSexDialog tabDialog = new UserSexDialog();
        Bundle bundle = new Bundle();
        // The int is boxed and stored with putSerializable. getInt in onCreate can still read it
        // back because the bundle holds an Integer under that key.
        bundle.putSerializable("sex", type);
        tabDialog.setArguments(bundle);
        return tabDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        sex = bundle.getInt("sex");
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {

        LinearLayout lin_girl = holder.findView(R.id.lin_girl);
        LinearLayout lin_boy = holder.findView(R.id.lin_boy);

        girlIcon = holder.findView(R.id.iv_girl);
        boyIcon = holder.findView(R.id.iv_boy);
        girlText = holder.findView(R.id.tv_girl);
        boyText = holder.findView(R.id.tv_boy);

        // Painting here needs the four view fields assigned just above, since both show methods
        // write into them.
        if(sex == 1) {
            showGirlSelected();
        }else{
            showBoySelected();
        }

        lin_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a listener the tap does nothing at all, not even close the dialog.
                if(sexListener != null){
                    dismiss();
                    sex = 1;
                    showGirlSelected();
                    sexListener.onSexSelected(sex);
                }
            }
        });

        lin_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sexListener != null){
                    dismiss();
                    sex = 0;
                    showBoySelected();
                    sexListener.onSexSelected(sex);
                }
            }
        });
    }

    /**
     * Sets all four views to paint one state in full, so switching never leaves both options
     * marked.
     */
    private void showGirlSelected() {
        girlIcon.setImageResource(R.drawable.icon_girl_sel);
        girlText.setTextColor(getResources().getColor(R.color.dus_girl_tv));
        boyIcon.setImageResource(R.drawable.icon_boy_nor);
        boyText.setTextColor(getResources().getColor(R.color.dus_tv));
    }

    private void showBoySelected() {
        girlIcon.setImageResource(R.drawable.icon_girl_nor);
        girlText.setTextColor(getResources().getColor(R.color.dus_tv));
        boyIcon.setImageResource(R.drawable.icon_boy_sel);
        boyText.setTextColor(getResources().getColor(R.color.dus_boy_tv));
    }

    public interface SexSelectedListener{
        void onSexSelected(int sex);
    }

    public void setSexListener(SexSelectedListener listener){
        this.sexListener = listener;
    }
}
