package com.zenrarel.module.common.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type that ImageRequestManager and ImageRequestBuilder keep; RequestOptions' setters
 * return the same (cloned or this) object, so a GlideOptions stays one.
 */
public final class GlideOptions extends RequestOptions {
}
