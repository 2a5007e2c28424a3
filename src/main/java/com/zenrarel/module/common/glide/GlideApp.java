package com.zenrarel.module.common.glide;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Entry point for image requests through the project's ImageRequestManager (Glide creates it
 * through com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager with(View view) {
        return (ImageRequestManager) Glide.with(view);
    }
}
