package com.peldalor.video.main.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The home feed's layout manager (MainActivity sets it horizontal and jumps back to the start).
 */
public class FastScrollLinearLayoutManager extends LinearLayoutManager {

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }
}
