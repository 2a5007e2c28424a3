/*
 * A Glide RequestManager subtype that makes every typed request an ImageRequestBuilder, so the
 * with* setters stay available after calls such as asBitmap() or load(). Its load(Object) passes a
 * String model through ServerSetting.resolve and hands any other model on unchanged.
 * setRequestOptions keeps the manager's default options as a GlideOptions.
 */
package com.zenrarel.module.common.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.zenrarel.module.common.http.ServerSetting;

import java.io.File;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    // The parent's asBitmap, asGif, asDrawable, asFile and downloadOnly build their requests
    // through as(), so the casts below hold because this returns an ImageRequestBuilder.
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass);
    }

    /**
     * @see RequestManager#asBitmap()
     */
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    /**
     * @see RequestManager#asGif()
     */
    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    /**
     * @see RequestManager#asDrawable()
     */
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * @see RequestManager#load(Object)
     */
    @Override
    public ImageRequestBuilder<Drawable> load(Object model) {
        // Every String address is resolved against the server setting (ServerSetting).
        return (ImageRequestBuilder<Drawable>) super.load(model instanceof String ? ServerSetting.resolve((String) model) : model);
    }

    /**
     * @see RequestManager#downloadOnly()
     */
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<File> downloadOnly() {
        // downloadOnly() and download(model) give File builders that fetch the source into the
        // cache rather than display it.
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    /**
     * @see RequestManager#download(Object)
     */
    @Override
    public ImageRequestBuilder<File> download(Object model) {
        return (ImageRequestBuilder<File>) super.download(model);
    }

    /**
     * @see RequestManager#asFile()
     */
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Default options are always stored as a GlideOptions: a plain RequestOptions is first
        // copied into a new GlideOptions, so builders start from the type the ImageRequestBuilder
        // setters check for.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
