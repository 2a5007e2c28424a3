package com.scwang.smartrefresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.b.j;
import com.scwang.smartrefresh.layout.d.d_2;
import com.scwang.smartrefresh.layout.d.g_2;

/**
 * Stand-in for SmartRefreshLayout 1.x's SmartRefreshHorizontal under the short names the app uses
 * (the library is not served here). A horizontal pull-to-refresh container: when its content (the
 * last child) cannot scroll further left, dragging right moves it aside; let go past the trigger
 * distance, it refreshes (listeners' r and m) until H() (finishRefresh) puts it back (o).
 * Load-more is not part of this stand-in.
 */
public class SmartRefreshHorizontal extends FrameLayout implements j {

    private static final float TRIGGER_DP = 60f;

    private final int touchSlop;
    private final float trigger;
    private g_2 multiPurposeListener;
    private d_2 refreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downX;
    private float downY;

    public SmartRefreshHorizontal(Context context) {
        this(context, null);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
    }

    /** Load-more switch (setEnableLoadMore); this stand-in has no load-more. */
    public SmartRefreshHorizontal f(boolean enabled) {
        return this;
    }

    /** Auto load-more switch (setEnableAutoLoadMore); this stand-in has no load-more. */
    public SmartRefreshHorizontal f0(boolean enabled) {
        return this;
    }

    /** setOnMultiPurposeListener. */
    public SmartRefreshHorizontal x(g_2 listener) {
        multiPurposeListener = listener;
        return this;
    }

    /** setOnRefreshListener. */
    public SmartRefreshHorizontal h0(d_2 listener) {
        refreshListener = listener;
        return this;
    }

    /** finishRefresh: the content slides back. */
    public SmartRefreshHorizontal H() {
        if (refreshing) {
            refreshing = false;
            View content = content();
            if (content != null) {
                content.animate().translationX(0f);
            }
            if (multiPurposeListener != null) {
                multiPurposeListener.o(null, true);
            }
        }
        return this;
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && content != null) {
            float dx = ev.getX() - downX;
            dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY) && !content.canScrollHorizontally(-1);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(0f, (ev.getX() - downX) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (content.getTranslationX() >= trigger) {
                    startRefresh(content);
                } else {
                    content.animate().translationX(0f);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(View content) {
        refreshing = true;
        content.animate().translationX(trigger);
        if (multiPurposeListener != null) {
            multiPurposeListener.r(null, (int) trigger, (int) (trigger * 2));
        }
        if (refreshListener != null) {
            refreshListener.m(this);
        }
    }
}
