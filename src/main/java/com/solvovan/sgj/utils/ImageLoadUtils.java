/*
 * Loads images into ImageViews with Glide, from a local file or a URL, and can also clear Glide's
 * caches and fetch a user avatar. Loaders differ only in their RequestOptions: center-crop or
 * fit-center scaling, optional placeholder and error drawables, and whether memory and disk
 * caching are skipped. The avatar method either decodes an existing local file directly or
 * downloads it with OkGo, and on success it only posts an EventBus event rather than setting the
 * image. The loaders are instance methods reached through the lazily created singleton from
 * getInstance, while getImageId is static.
 */
package com.solvovan.sgj.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.socks.library.KLog;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.base.BaseEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePalApplication;

/**
 * 图片工具加载类
 */
public class ImageLoadUtils {
    /**
     * 获取图片的资源的id
     */
    public static int getImageId(Context mContext, String imageName) {
        // Looks the name up only among mipmap resources of the app's own package; getIdentifier
        // returns 0 when no such resource exists, so callers get 0 rather than an exception.
        return mContext.getResources().getIdentifier(imageName, "mipmap", mContext.getPackageName());
    }

    /**
     * 本地路径加载图片
     *
     * @param mContext    上下文
     * @param imageView   加载图片的控件
     * @param file        文件
     * @param placeHolder 默认图
     * @param errorHolder 失败图
     */
    public void loadImage(Context mContext, ImageView imageView, File file, int placeHolder, int errorHolder) {
        // Center-crop scales the image to fill the view and crops the overflow; HIGH priority
        // moves this request ahead of lower-priority Glide loads.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(placeHolder)
                .error(errorHolder)
                .priority(Priority.HIGH);
        // Glide.with ties the request to the given context's lifecycle.
        Glide.with(mContext)
                .load(file)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 默认显示子API
     *
     * @param mContext    上下文
     * @param imageView   加载图片的控件
     * @param url         网址是url地址
     * @param placeHolder 默认图
     * @param errorHolder 失败图
     */
    public void loadImage(Context mContext, ImageView imageView, String url, int placeHolder, int errorHolder) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(placeHolder)
                .error(errorHolder)
                .priority(Priority.HIGH);
        Glide.with(mContext)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 默认显示重载子API
     *
     * @param mContext  上下文
     * @param imageView 加载图片的控件
     * @param url       网址是url地址
     */
    public void loadImage(Context mContext, ImageView imageView, String url) {
        // Unlike the five-argument overload, no placeholder or error drawable is set.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH);
        Glide.with(mContext)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 不使用内存和磁盘缓存加载图片
     *
     * @param mContext  上下文
     * @param imageView 加载图片的控件
     * @param url       网址是url地址
     */
    public void loadNoChangeImage(Context mContext, ImageView imageView, String url) {
        // Skipping the memory cache and using DiskCacheStrategy.NONE makes every call fetch the
        // url again, so new content served at the same url is shown.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .priority(Priority.HIGH);
        Glide.with(mContext)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 清除Glide缓存
     */
    public void clearCache(Activity activity) {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the split
        // between runOnUiThread and a new thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context from LitePal, not the activity, to reach Glide's
                // process-wide instance.
                Glide.get(LitePalApplication.getContext()).clearMemory();
            }
        });
        //子线程中执行清除磁盘的代码
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(LitePalApplication.getContext()).clearDiskCache();
            }
        }).start();
    }

    /**
     * 不使用内存和磁盘缓存加载网络图片
     *
     * @param mContext  上下文
     * @param imageView 加载图片的控件
     * @param url       网址是url地址
     */
    public void loadNoChangeImage(Context mContext, ImageView imageView, String url,
                                  int placeHolder, int errorHolder) {
        // Fit-center scales the whole image to fit inside the view without cropping, unlike the
        // other loaders.
        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .placeholder(placeHolder)
                .error(errorHolder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .priority(Priority.HIGH);
        Glide.with(mContext)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 本地获取头像文件
     */
    public void loadSImage(final Activity mContext, String url, ImageView ivUserAvatar, boolean reload) {
        // A null or empty url does nothing at all.
        if (!TextUtils.isEmpty(url)) {
            // A cached avatar file is used only when reload is false; passing true always downloads
            // again, even when the file exists.
            if (FileUtils.isFileExist(CommonUtils.getAvatarFilePath(CommonUtils.getUrl(url)))
                    && !reload) {
                ivUserAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Decodes the file synchronously on the calling thread.
                ivUserAvatar.setImageBitmap(BitmapFactory.decodeFile(CommonUtils.getAvatarFilePath(CommonUtils.getUrl(url))));
            } else {
                // Saves the download into the activity's cache directory under the avatar file
                // name; tagging with the singleton means every request tagged here shares one tag.
                OkGo.<File>get(CommonUtils.getUrl(url)).tag(this)
                        .execute(new FileCallback(mContext.getCacheDir().getAbsolutePath(), CommonUtils.getAvatarFileName(CommonUtils.getUrl(url))) {
                            @Override
                            public void onSuccess(Response<File> response) {
                                KLog.e(response.body().getAbsolutePath());
                                // The view passed in is not updated after download; subscribers to
                                // this avatar-change event are expected to reload it.
                                EventBus.getDefault().post(new BaseEvent(GlobalConfig.EVENT_CHANGE_AVATAE, 0));
                            }

                            @Override
                            public void onError(Response<File> response) {
                            }


                            @Override
                            public void downloadProgress(Progress progress) {
                            }
                        });
            }
        }

    }

    /**
     * 线程安全 保证有且只有一个实例的无障碍获取
     */
    private static volatile ImageLoadUtils instance;

    /**
     * Double-checked locking: the volatile field ensures other threads see a fully constructed
     * instance, and the lock is taken only while the instance is still null.
     */
    public static ImageLoadUtils getInstance() {
        if (instance == null) {
            synchronized (ImageLoadUtils.class) {
                if (instance == null) {
                    instance = new ImageLoadUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ImageLoadUtils() {
    }
}
