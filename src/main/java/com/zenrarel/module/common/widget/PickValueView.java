package com.zenrarel.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Arrays;

/**
 * A wheel picker of up to three columns (left, middle, right). setValues fills the left column;
 * the listener hears each change with the value now shown in each column (null for an empty one).
 */
public class PickValueView extends LinearLayout {

    private final NumberPicker leftPicker;
    private Object[] leftValues = new Object[0];
    private OnSelectedChangeListener listener;

    public PickValueView(Context context) {
        this(context, null);
    }

    public PickValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        leftPicker = new NumberPicker(context);
        leftPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        leftPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onSelectedChange(PickValueView.this, leftValues[newVal], null, null);
                }
            }
        });
        addView(leftPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Shows values in the left column with selected (or the first one) chosen. */
    public void setValues(Object[] values, Object selected) {
        leftValues = values;
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = String.valueOf(values[i]);
        }
        leftPicker.setDisplayedValues(null);
        leftPicker.setMinValue(0);
        leftPicker.setMaxValue(Math.max(values.length - 1, 0));
        leftPicker.setDisplayedValues(labels.length == 0 ? null : labels);
        leftPicker.setValue(Math.max(Arrays.asList(values).indexOf(selected), 0));
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange(PickValueView view, Object leftValue, Object middleValue, Object rightValue);
    }
}
