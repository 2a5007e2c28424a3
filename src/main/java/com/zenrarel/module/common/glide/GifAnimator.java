package com.zenrarel.module.common.glide;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Plays a GIF resource in an ImageView a given number of times and reports its end. A resource
 * that cannot be played as a GIF reports a cancel.
 */
public class GifAnimator {

    private static final long CHECK_INTERVAL_MS = 100;

    public interface AnimationCallback {
        void onAnimationEnd();

        void onAnimationCancel();
    }

    public static void play(Context context, @DrawableRes int resId, final ImageView view, final int loopCount,
                            final AnimationCallback callback) {
        Glide.with(context).asGif().load(resId).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                callback.onAnimationCancel();
                return false;
            }

            @Override
            public boolean onResourceReady(final GifDrawable gif, Object model, Target<GifDrawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                gif.setLoopCount(loopCount);
                // GifDrawable stops itself after the last loop; it has no end callback here.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gif.isRunning()) {
                            view.postDelayed(this, CHECK_INTERVAL_MS);
                        } else {
                            callback.onAnimationEnd();
                        }
                    }
                });
                return false;
            }
        }).into(view);
    }
}
