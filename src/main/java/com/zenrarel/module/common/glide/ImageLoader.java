/*
 * Static helpers that start Glide loads into an ImageView. Each helper takes a Context, builds a
 * request from a model and, in most cases, a fresh RequestOptions, then hands the result to
 * into(), which ties the load to that view. The placeholder, center-crop and transformed loaders
 * share the same settings: a placeholder resource, memory caching left on, and the disk strategy
 * from ImageConfig. They differ only in the crop or transform they add. The two cache methods act
 * on the app-wide Glide instance rather than on one view, so they affect every request.
 */
package com.zenrarel.module.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zenrarel.module.common.device.ImageConfig;
import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.widget.image.transform.ContextTransformation;

import java.io.File;

/**
 * 加载图片工具类
 */
public class ImageLoader {

    //<editor-fold desc="Glide" defaultstate="collapsed">

    public interface ImageLoadCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed();
    }

    /**
     * 加载普通图片
     * @param path          图片地址
     * @param mImageView    显示view
     */
    public static void loadPath(String path, ImageView mImageView) {
        // The Context comes from the view, and nothing is loaded when the view returns none.
        Context context = mImageView.getContext();
        if (context != null) {
            // Any path that StringUtils.isEmpty reports as empty is replaced by an empty String
            // before load().
            if (StringUtils.isEmpty(path)) {
                path = "";
            }
            Glide.with(mImageView.getContext())
                    .load(path)
                    .into(mImageView);
        }
    }

    /**
     * 加载带占位图的图片
     * @param path          图片地址
     * @param mImageView    显示view
     * @param placeHolderRes    占位图资源
     */
    public static void loadWithPlaceholder(Object path, ImageView mImageView, int placeHolderRes) {
        Context context = mImageView.getContext();
        if (context != null) {
            // A new RequestOptions is built on every call, so settings from one load never carry
            // into another.
            RequestOptions options = new RequestOptions();
            //占位图
            options.placeholder(placeHolderRes);
            //glide在缓存图片时候，默认是会加载到内存中一份，然后从内存中拿出来加载到imageview
            options.skipMemoryCache(false);
            options.diskCacheStrategy(ImageConfig.DISK_CACHE_STRATEGY);
            // Only null is replaced here; the model is an Object, so a File, Uri or resource id
            // passes through unchanged.
            if (path==null){
                path = "";
            }
            Glide.with(context)
                    .load(path)
                    .apply(options)
                    .into(mImageView);
        }
    }

    /**
     * 加载图片，该图会填充整体imageview大小图片，即ScaleType.CENTER_CROP
     * @param path          图片地址
     * @param mImageView    显示view
     * @param placeHolderRes    占位图资源
     */
    public static void loadCenterCrop(Object path, ImageView mImageView, int placeHolderRes) {
        Context context = mImageView.getContext();
        if (context != null) {
            // The settings match loadWithPlaceholder, plus centerCrop(), which scales the image to
            // fill the view and cuts off whatever falls outside it.
            RequestOptions options = new RequestOptions();
            //加载CenterCrop图片
            options.centerCrop();
            //占位图
            options.placeholder(placeHolderRes);
            //glide在缓存图片时候，默认是会加载到内存中一份，然后从内存中拿出来加载到imageview
            options.skipMemoryCache(false);
            options.diskCacheStrategy(ImageConfig.DISK_CACHE_STRATEGY);
            if (path==null){
                path = "";
            }
            Glide.with(context)
                    .load(path)
                    .apply(options)
                    .into(mImageView);
        }
    }

    /**
     * 加载经过glide变换的图片，并带有渐显动画
     * @param path          图片地址
     * @param mImageView    显示view
     * @param placeHolderRes    占位图资源
     */
    public static void loadTransformed(String path, ImageView mImageView, int placeHolderRes) {
        Context context = mImageView.getContext();
        if (context != null) {
            RequestOptions options = new RequestOptions();
            // The transform is built with the same Context that starts the request, once per call.
            options.transform(new ContextTransformation(context));
            //占位图
            options.placeholder(placeHolderRes);
            //glide在缓存图片时候，默认是会加载到内存中一份，然后从内存中拿出来加载到imageview
            options.skipMemoryCache(false);
            options.diskCacheStrategy(ImageConfig.DISK_CACHE_STRATEGY);
            if (StringUtils.isEmpty(path)){
                path = "";
            }
            // crossFade(1000) fades from the placeholder to the loaded image over 1000 ms once the
            // load completes.
            RequestBuilder<Drawable> thumb = Glide.with(context)
                    .load(path)
                    .apply(options)
                    .transition(new DrawableTransitionOptions().crossFade(1000));
            thumb.into(mImageView);
        }
    }

    /**
     * 加载本地文件图片
     * @param context       上下文
     * @param path          图片文件
     * @param mImageView    显示view
     */
    public static void loadFile(Context context , File path , ImageView mImageView){
        // The caller supplies the Context here. The File is passed as given, with no placeholder,
        // no options and no check on the file.
        if (context!=null){
            Glide.with(context).load(path).into(mImageView);
        }
    }

    /**
     * Glide.get returns the process-wide Glide instance, so this empties the disk cache for every
     * image, not only those loaded through this class.
     */
    public static void clearDiskCache2(Context mContext) {
        //注意：必须在子线程中进行
        Glide.get(mContext).clearDiskCache();
    }

    /**
     * Evicts the in-memory cache of the same shared instance; disk entries stay, so later loads
     * can still be served from disk.
     */
    public static void clearMemory2(Context mContext) {
        //注意：必须在主线程中进行
        Glide.get(mContext).clearMemory();
    }

    //</editor-fold>

}
