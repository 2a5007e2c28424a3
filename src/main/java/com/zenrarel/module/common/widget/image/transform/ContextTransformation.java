package com.zenrarel.module.common.widget.image.transform;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops album art to a circle (the round cover of the audio screens).
 */
public class ContextTransformation extends CircleCrop {

    public ContextTransformation(Context context) {
        super(context);
    }
}
