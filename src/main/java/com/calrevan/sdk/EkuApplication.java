/*
 * Sets up the SDK's shared state once a host passes in a context. `init` first touches the order
 * singleton, then picks an image cache directory and builds a Universal Image Loader configuration
 * for `ImageLoaderHelper`. Only after that does it store the context in two static fields. Other
 * classes, such as the base adapter, read those fields, so `init` must run before they are used.
 */
package com.calrevan.sdk;

import android.content.Context;

import com.calrevan.sdk.coreflow.order.OrderBusiness;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.ImageLoaderHelper;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;

public class EkuApplication {

    /**
     * Null until `init` runs; `init` then assigns it the same context as `mContext`.
     */
    private static Context instance;
    public static Context mContext;

    public static Context getInstance() {
        return instance;
    }

    private static EkuApplication ekuApplication;
    /**
     * Created on the first call and reused afterwards; there is no locking around the null check.
     */
    public static EkuApplication getEkuApplication (){
        if(ekuApplication==null){
            ekuApplication = new EkuApplication();
        }
        return  ekuApplication;
    }
    /**
     * Initialize.
     */
    public void init(Context context) {

        // Called only for its side effect; the returned instance is discarded.
        OrderBusiness.getInstance();
        File cacheDir;
        try {
            // If the named cache subdirectory cannot be used, `IllegalArgumentException` makes it
            // fall back to the library's standard cache directory for this context.
            cacheDir = StorageUtils.getOwnCacheDirectory(context,"/eku_sdk_image_cache/cache/file");
        } catch (IllegalArgumentException e) {
            cacheDir = StorageUtils.getCacheDirectory(context,true);
        }
        int threadNum = 3;
        // 1024*1024*2 = 2,097,152 bytes of memory cache.
        int cacheSize = 1024*1024*2; //2M
        // `NORM_PRIORITY` is 5, so loader threads run at priority 3, below normal.
        int threadPriority = Thread.NORM_PRIORITY - 2;
        // Disk cache is capped at 200 files and 50 * 1024 * 1024 = 52,428,800 bytes, with MD5 file
        // names; LIFO makes the most recently requested image load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(threadNum).denyCacheImageMultipleSizesInMemory().threadPriority(threadPriority)
                .threadPoolSize(threadNum).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheFileCount(200).diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoaderHelper.getInstance().init(config);

        // Both context fields are set only after the image loader is configured.
        mContext = context;
        instance = context;

    }
}
