/*
 * A Glide RequestBuilder subtype whose with* methods each change one request setting and return
 * this builder, so calls chain without leaving this type. Every setter follows one pattern. If
 * getMutableOptions() yields a GlideOptions, the setting is made on it; otherwise the current
 * requestOptions are copied into a new GlideOptions and the setting is made there. Either way, the
 * result is stored back into requestOptions. The overrides near the end only narrow the parent's
 * return type to ImageRequestBuilder, which is what lets chains such as load(...).withCenterCrop()
 * compile.
 */
package com.zenrarel.module.common.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * 图片加载builder
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    // Copies the state of an existing builder while changing the transcode type;
    // getDownloadOnlyRequest uses it to turn this builder into one that yields a File.
    ImageRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    // Starts a builder bound to a Glide instance and a RequestManager for one transcode class;
    // ImageRequestManager.as() calls this for every typed request.
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    /**
     * @see RequestBuilder#getDownloadOnlyRequest()
     */
    @Override
    protected ImageRequestBuilder<File> getDownloadOnlyRequest() {
        // The library's DOWNLOAD_ONLY_OPTIONS are layered over the copied state. Because apply is
        // overridden below, the chain already has the type ImageRequestBuilder<File> and needs no
        // cast.
        return new ImageRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * @see RequestOptions#sizeMultiplier(float)
     */
    public ImageRequestBuilder<TranscodeType> withSizeMultiplier(float sizeMultiplier) {

        // Worked path: a builder holding a plain RequestOptions with centerCrop gets
        // withSizeMultiplier(0.5f). The else branch copies centerCrop into a new GlideOptions and
        // then sets the multiplier, so a 400x300 target is loaded at 200x150. The library accepts
        // only multipliers from 0 to 1.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            // apply() copies every setting already on requestOptions into the new GlideOptions
            // before the single change, so settings from earlier calls are kept.
            requestOptions = new GlideOptions().apply(this.requestOptions).sizeMultiplier(sizeMultiplier);
        }

        return this;
    }

    /**
     * @see RequestOptions#useUnlimitedSourceGeneratorsPool(boolean)
     */
    public ImageRequestBuilder<TranscodeType> withUnlimitedSourceGeneratorsPool(boolean flag) {

        // When true, the library may run source fetches on an unbounded thread pool instead of the
        // default bounded source pool.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).useUnlimitedSourceGeneratorsPool(flag);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).useUnlimitedSourceGeneratorsPool(flag);
        }

        return this;
    }

    /**
     * @see RequestOptions#onlyRetrieveFromCache(boolean)
     */
    public ImageRequestBuilder<TranscodeType> withOnlyRetrieveFromCache(boolean flag) {

        // With true, the request is served only from the memory or disk cache; if neither holds
        // the image, the load fails instead of fetching the source.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).onlyRetrieveFromCache(flag);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).onlyRetrieveFromCache(flag);
        }

        return this;
    }

    /**
     * @see RequestOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    public ImageRequestBuilder<TranscodeType> withDiskCacheStrategy(DiskCacheStrategy strategy) {

        // The strategy decides what is written to and read from the disk cache. For example,
        // DiskCacheStrategy.NONE turns disk caching off, while ALL keeps both the original data
        // and the transformed resource.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).diskCacheStrategy(strategy);
        }

        return this;
    }

    /**
     * @see RequestOptions#priority(Priority)
     */
    public ImageRequestBuilder<TranscodeType> withPriority(Priority priority) {

        // Priority orders this request against others waiting for the same executor; it changes
        // when a load starts, not whether it runs.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).priority(priority);
        }

        return this;
    }

    /**
     * @see RequestOptions#placeholder(Drawable)
     */
    public ImageRequestBuilder<TranscodeType> withPlaceholder(Drawable drawable) {

        // The Drawable is shown while the load is in progress; withPlaceholderRes takes a resource
        // id instead.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).placeholder(drawable);
        }

        return this;
    }

    /**
     * @see RequestOptions#placeholder(int)
     */
    public ImageRequestBuilder<TranscodeType> withPlaceholderRes(int resourceId) {

        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).placeholder(resourceId);
        }

        return this;
    }

    /**
     * @see RequestOptions#fallback(Drawable)
     */
    public ImageRequestBuilder<TranscodeType> withFallback(Drawable drawable) {

        // The fallback is shown when the model is null, whereas the error drawable covers a
        // non-null model that fails to load.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).fallback(drawable);
        }

        return this;
    }

    /**
     * @see RequestOptions#fallback(int)
     */
    public ImageRequestBuilder<TranscodeType> withFallbackRes(int resourceId) {

        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fallback(resourceId);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).fallback(resourceId);
        }

        return this;
    }

    /**
     * @see RequestOptions#error(Drawable)
     */
    public ImageRequestBuilder<TranscodeType> withError(Drawable drawable) {

        // Shown when the load fails, for example when a URL returns an error or a file cannot be
        // decoded.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).error(drawable);
        }

        return this;
    }

    /**
     * @see RequestOptions#error(int)
     */
    public ImageRequestBuilder<TranscodeType> withErrorRes(int resourceId) {

        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).error(resourceId);
        }

        return this;
    }

    /**
     * @see RequestOptions#theme(Resources.Theme)
     */
    public ImageRequestBuilder<TranscodeType> withTheme(Resources.Theme theme) {

        // The theme is used when the resource ids from withPlaceholderRes, withFallbackRes and
        // withErrorRes are turned into Drawables.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).theme(theme);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).theme(theme);
        }

        return this;
    }

    /**
     * @see RequestOptions#skipMemoryCache(boolean)
     */
    public ImageRequestBuilder<TranscodeType> withSkipMemoryCache(boolean skip) {

        // true keeps the result out of the in-memory cache, so each repeat load goes back to disk
        // or to the source; the ImageLoader helpers pass false.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).skipMemoryCache(skip);
        }

        return this;
    }

    /**
     * @see RequestOptions#override(int, int)
     */
    public ImageRequestBuilder<TranscodeType> withOverride(int width, int height) {

        // Fixes the decode size in pixels regardless of the target view's size; for example,
        // withOverride(300, 200) decodes as if for a 300x200 target.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).override(width, height);
        }

        return this;
    }

    /**
     * @see RequestOptions#override(int)
     */
    public ImageRequestBuilder<TranscodeType> withOverrideSize(int size) {

        // One value serves for both sides: withOverrideSize(200) is the same as withOverride(200,
        // 200).
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).override(size);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).override(size);
        }

        return this;
    }

    /**
     * @see RequestOptions#signature(Key)
     */
    public ImageRequestBuilder<TranscodeType> withSignature(Key key) {

        // The key is mixed into the memory and disk cache keys. Changing it, for example to a
        // file's modification time, makes the same model miss the cache and load afresh.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).signature(key);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).signature(key);
        }

        return this;
    }

    /**
     * @see RequestOptions#set(Option, Object)
     */
    public <T> ImageRequestBuilder<TranscodeType> withOption(Option<T> option, T value) {

        // The shared type parameter T ties the value to the option's declared type, so a
        // mismatched value fails to compile.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).set(option, value);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).set(option, value);
        }

        return this;
    }

    /**
     * @see RequestOptions#decode(Class)
     */
    public ImageRequestBuilder<TranscodeType> withDecodeClass(Class<?> decodeClass) {

        // Sets the class of resource decoded from the source, which decides the decoders and
        // transformations that can apply.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).decode(decodeClass);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).decode(decodeClass);
        }

        return this;
    }

    /**
     * @see RequestOptions#encodeFormat(Bitmap.CompressFormat)
     */
    public ImageRequestBuilder<TranscodeType> withEncodeFormat(Bitmap.CompressFormat format) {

        // Sets the format used when a transformed Bitmap is written to the disk cache, for example
        // PNG or JPEG.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).encodeFormat(format);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).encodeFormat(format);
        }

        return this;
    }

    /**
     * @see RequestOptions#encodeQuality(int)
     */
    public ImageRequestBuilder<TranscodeType> withEncodeQuality(int quality) {

        // Sets the compression quality, from 0 to 100, for that encoding; it matters for lossy
        // formats such as JPEG, while PNG ignores it.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).encodeQuality(quality);
        }

        return this;
    }

    /**
     * @see RequestOptions#format(DecodeFormat)
     */
    public ImageRequestBuilder<TranscodeType> withDecodeFormat(DecodeFormat format) {

        // DecodeFormat picks the bitmap config. For example, PREFER_RGB_565 stores 2 bytes per
        // pixel instead of 4, halving memory at the cost of alpha and color depth.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).format(format);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).format(format);
        }

        return this;
    }

    /**
     * @see RequestOptions#frame(long)
     */
    public ImageRequestBuilder<TranscodeType> withFrame(long frameTimeMicros) {

        // The time, in microseconds, of the video frame to decode, so 2 seconds into a video is
        // 2000000.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).frame(frameTimeMicros);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).frame(frameTimeMicros);
        }

        return this;
    }

    /**
     * @see RequestOptions#downsample(DownsampleStrategy)
     */
    public ImageRequestBuilder<TranscodeType> withDownsample(DownsampleStrategy strategy) {

        // The strategy decides how the source is scaled down toward the target size while
        // decoding, before any transformation runs.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).downsample(strategy);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).downsample(strategy);
        }

        return this;
    }

    /**
     * @see RequestOptions#optionalCenterCrop()
     */
    public ImageRequestBuilder<TranscodeType> withOptionalCenterCrop() {

        // Optional transforms apply only to resource types that have a matching transformation and
        // are skipped for others, whereas withCenterCrop makes the transform required.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).optionalCenterCrop();
        }

        return this;
    }

    /**
     * @see RequestOptions#centerCrop()
     */
    public ImageRequestBuilder<TranscodeType> withCenterCrop() {

        // Scales the image until it fills the target, then crops the overflow. A 400x200 image in
        // a 100x100 target is scaled by 0.5 to 200x100, and 50 px are cut from each side.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).centerCrop();
        }

        return this;
    }

    /**
     * @see RequestOptions#optionalFitCenter()
     */
    public ImageRequestBuilder<TranscodeType> withOptionalFitCenter() {

        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).optionalFitCenter();
        }

        return this;
    }

    /**
     * @see RequestOptions#fitCenter()
     */
    public ImageRequestBuilder<TranscodeType> withFitCenter() {

        // Scales the whole image to fit inside the target, keeping its aspect ratio; the same
        // 400x200 image in a 100x100 target becomes 100x50.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).fitCenter();
        }

        return this;
    }

    /**
     * @see RequestOptions#optionalCenterInside()
     */
    public ImageRequestBuilder<TranscodeType> withOptionalCenterInside() {

        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).optionalCenterInside();
        }

        return this;
    }

    /**
     * @see RequestOptions#centerInside()
     */
    public ImageRequestBuilder<TranscodeType> withCenterInside() {

        // Like fitCenter, but it only shrinks: an image already smaller than the target keeps its
        // size.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).centerInside();
        }

        return this;
    }

    /**
     * @see RequestOptions#optionalCircleCrop()
     */
    public ImageRequestBuilder<TranscodeType> withOptionalCircleCrop() {

        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).optionalCircleCrop();
        }

        return this;
    }

    /**
     * @see RequestOptions#circleCrop()
     */
    public ImageRequestBuilder<TranscodeType> withCircleCrop() {

        // Crops the image to the largest circle that fits the target, leaving the corners
        // transparent.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).circleCrop();
        }

        return this;
    }

    /**
     * @see RequestOptions#transform(Transformation)
     */
    public ImageRequestBuilder<TranscodeType> withTransform(Transformation<Bitmap> transformation) {

        // Applies a custom Bitmap transformation after decoding, such as the ContextTransformation
        // used by ImageLoader.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).transform(transformation);
        }

        return this;
    }

    /**
     * @see RequestOptions#optionalTransform(Transformation)
     */
    public ImageRequestBuilder<TranscodeType> withOptionalTransform(Transformation<Bitmap> transformation) {

        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform(transformation);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).optionalTransform(transformation);
        }

        return this;
    }

    /**
     * @see RequestOptions#optionalTransform(Class, Transformation)
     */
    public <T> ImageRequestBuilder<TranscodeType> withOptionalTransformFor(Class<T> resourceClass, Transformation<T> transformation) {

        // The class argument limits the transformation to resources of that type, for example
        // GifDrawable, and T makes both arguments agree.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).optionalTransform(resourceClass, transformation);
        }

        return this;
    }

    /**
     * @see RequestOptions#transform(Class, Transformation)
     */
    public <T> ImageRequestBuilder<TranscodeType> withTransformFor(Class<T> resourceClass, Transformation<T> transformation) {

        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).transform(resourceClass, transformation);
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).transform(resourceClass, transformation);
        }

        return this;
    }

    /**
     * @see RequestOptions#dontTransform()
     */
    public ImageRequestBuilder<TranscodeType> withDontTransform() {

        // Removes the transformations set by earlier calls on this builder, so the decoded image
        // is used as it is.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).dontTransform();
        }

        return this;
    }

    /**
     * @see RequestOptions#dontAnimate()
     */
    public ImageRequestBuilder<TranscodeType> withDontAnimate() {

        // Turns off the transition, so the result appears at once instead of fading in.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideOptions().apply(this.requestOptions).dontAnimate();
        }

        return this;
    }

    /**
     * @see RequestBuilder#apply(RequestOptions)
     */
    @Override
    public ImageRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        // The cast holds because the parent returns this same builder; the override keeps apply()
        // inside ImageRequestBuilder chains.
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * @see RequestBuilder#transition(TransitionOptions)
     */
    @Override
    public ImageRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * @see RequestBuilder#listener(RequestListener)
     */
    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // The listener is told whether this request succeeded or failed; setting it replaces any
        // listener set before.
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * @see RequestBuilder#thumbnail(RequestBuilder)
     */
    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        // The thumbnail request runs alongside this one, and its result is shown until the full
        // image arrives.
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    /**
     * @see RequestBuilder#thumbnail(float)
     */
    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model as a thumbnail at a fraction of the target size; for example, 0.25
        // of a 400x400 target gives 100x100.
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * @see RequestBuilder#load(Object)
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        // Each load overload only records the model; nothing is fetched until into() or a submit
        // call starts the request.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * @see RequestBuilder#load(String)
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * @see RequestBuilder#load(Uri)
     */
    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    /**
     * @see RequestBuilder#load(File)
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    /**
     * @see RequestBuilder#load(Integer)
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        // Loads an Android drawable or raw resource by its id.
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * @see RequestBuilder#load(URL)
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(URL url) {
        return (ImageRequestBuilder<TranscodeType>) super.load(url);
    }

    /**
     * @see RequestBuilder#load(byte[])
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(byte[] model) {
        // The bytes are decoded directly, with no file or URL behind them. By default, the library
        // caches byte-array loads in neither the memory cache nor the disk cache.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * @see RequestBuilder#clone()
     */
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so the copy is also an ImageRequestBuilder and
        // the cast holds.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
