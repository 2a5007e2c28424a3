package com.zenrarel.module.common.device;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image loading settings shared by ImageLoader.
 */
public class ImageConfig {

    public static final DiskCacheStrategy DISK_CACHE_STRATEGY = DiskCacheStrategy.ALL;
}
