/*
 * Application subclass that stores itself in a static field when the process starts and sets up
 * the global ImageLoader once, before any activity can request images. Each load shows the loader
 * drawable while pending, caches in memory and on disk, and scales to the exact target size. The
 * loader runs five threads and names disk cache files by MD5 hash.
 */
package com.pelrario.fireinphoneprank;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ApplicationController extends Application {

    public static final String LOG_TAG = ApplicationController.class.getSimpleName();
    private static ApplicationController instance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // The static reference is assigned here, so it is null until the application object has
        // been created.
        instance = this;

        // Create global configuration and initialize ImageLoader with this configuration
        StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "UniversalImageLoader/Cache");

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loader)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoader.getInstance().init(
                new ImageLoaderConfiguration.Builder(getApplicationContext())
                        .threadPoolSize(5)
                        .threadPriority(4)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .defaultDisplayImageOptions(options)
                        .build());
    }
}
