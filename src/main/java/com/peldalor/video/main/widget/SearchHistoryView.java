/*
 * Shows a titled row of past search terms as rounded, tappable tags in a YhFlowLayout and passes
 * taps back through one listener. Each constructor runs init, which inflates the layout into this
 * view and finds the title, the delete icon and the flow layout. setList then builds one styled
 * TextView per SearchHistoryEntity. Taps on tags and on the delete icon both go to the
 * OnTitleClickListener that is read at click time, so a listener set after setList still receives
 * them.
 */
package com.peldalor.video.main.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarel.module.common.device.DrawableUtils;
import com.zenrarel.module.common.device.AppUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.entity.db_entity.SearchHistoryEntity;

import java.util.List;

public class SearchHistoryView extends RelativeLayout {

    private TextView titleView;
    private YhFlowLayout flowLayout;
    private ImageView deleteButton;
    private Context context;
    private OnTitleClickListener titleClickListener;

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchHistoryView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // inflate attaches the layout to this view, so the findViewById calls below search its
        // children and must come after this line.
        inflate(context, R.layout.view_search_history, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        deleteButton = (ImageView) findViewById(R.id.iv_history_del);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleClickListener != null) {
                    titleClickListener.onDeleteClick();
                }
            }
        });
        flowLayout = (YhFlowLayout) findViewById(R.id.flow_layout_view);
        // Gaps and padding go through AppUtils.dp2px and are cast to int, which drops any
        // fraction. Before conversion, the padding is 10 left and right and 6 top and bottom.
        flowLayout.setSpacing((int) AppUtils.dp2px(context.getResources(), 10f),
                (int) AppUtils.dp2px(context.getResources(), 10f));
        flowLayout.setPadding((int) AppUtils.dp2px(context.getResources(), 10f), (int) AppUtils.dp2px(context.getResources(), 6),
                (int) AppUtils.dp2px(context.getResources(), 10f), (int) AppUtils.dp2px(context.getResources(), 6));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void clearList() {
        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }
    }

    /**
     * Replaces the tags rather than appending: existing ones are removed first, then one tag is
     * added per entry, in list order. A null list throws NullPointerException at list.size(), and
     * an empty list leaves the flow layout empty.
     */
    public void setList(List<SearchHistoryEntity> list) {
        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }
        int count = list.size();
        for (int i = 0; i < count; i++) {
            addHistoryTag(list.get(i));
        }
    }

    public void setDeleteVisible(boolean open) {
        if (open) {
            deleteButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(GONE);
        }
    }

    /**
     * Unlike clearList, this also blanks the title. The delete icon's visibility is left as it
     * was.
     */
    public void reset() {
        titleView.setText("");
        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }
    }

    /**
     * Each tag is built in code. normalBg pairs gray_d1 with 0xffffffff, pressedBg uses gray_E6
     * for both colours, and the text colour list pairs black_alpha50 with gray_d1.
     */
    private void addHistoryTag(final SearchHistoryEntity songEntity) {
        TextView tv = new TextView(context);
        tv.setText(songEntity.getTitle());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setGravity(Gravity.CENTER);
        int paddingy = (int) AppUtils.dp2px(context.getResources(), 5);
        int paddingx = (int) AppUtils.dp2px(context.getResources(), 5);
        tv.setPadding(paddingx, paddingy, paddingx, paddingy);
        // setOnClickListener in bindClickListener turns clickability back on, so tags still
        // respond to taps.
        tv.setClickable(false);
        int shape = 0;
        int radius = (int) AppUtils.dp2px(context.getResources(), 13f);
        int strokeWeight = (int) AppUtils.dp2px(context.getResources(), 1f);
        int stokeColor = getResources().getColor(R.color.gray_d1);
        int stokeColor2 = getResources().getColor(R.color.gray_E6);
        GradientDrawable normalBg = DrawableUtils.createShapeDrawable(shape, radius, strokeWeight, stokeColor,
                0xffffffff);
        GradientDrawable pressedBg = DrawableUtils.createShapeDrawable(shape, radius, strokeWeight, stokeColor2,
                getResources().getColor(R.color.gray_E6));
        StateListDrawable selector = DrawableUtils.createPressedSelector(normalBg, pressedBg);
        tv.setBackgroundDrawable(selector);
        ColorStateList colorStateList = DrawableUtils.createPressedColorList(getResources().getColor(R.color.black_alpha50),
                getResources().getColor(R.color.gray_d1));
        tv.setTextColor(colorStateList);
        bindClickListener(tv, songEntity);
        flowLayout.addView(tv);
    }

    /**
     * The entity is captured per tag, so each tap reports the entry that tag was built from.
     */
    private void bindClickListener(TextView tv, final SearchHistoryEntity songEntity) {
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onHistoryClick(songEntity);
                }
            }
        });
    }

    public OnTitleClickListener getOnTitleClickListener() {
        return titleClickListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    /**
     * onDeleteClick carries no data and the view clears nothing by itself, so the receiver must
     * call clearList or setList to update the tags.
     */
    public interface OnTitleClickListener {

        void onDeleteClick();

        void onHistoryClick(SearchHistoryEntity entry);
    }
}
