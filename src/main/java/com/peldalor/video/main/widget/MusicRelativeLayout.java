package com.peldalor.video.main.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * The audio player's cover, which turns like a record while a song plays: start turns it (going
 * on from where it stopped), stop holds it, release ends the animation.
 */
public class MusicRelativeLayout extends RelativeLayout {

    private ObjectAnimator animator;

    public MusicRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPlayAnimation() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            animator.setDuration(20000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        } else if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopPlayAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void releasePlayAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
