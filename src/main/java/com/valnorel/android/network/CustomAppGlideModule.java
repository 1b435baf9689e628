/*
 * Configures Glide so that images are cached on disk in the app's internal cache directory, with a
 * fixed size limit.
 */
package com.valnorel.android.network;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

public class CustomAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 10 = 10,485,760 bytes. Glide evicts the least recently used entries once
        // this is exceeded.
        int mDiskCacheSizeBytes = 1024 * 1024 * 10; // 10 MB
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, mDiskCacheSizeBytes));
    }
}
