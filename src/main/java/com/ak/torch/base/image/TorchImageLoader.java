package com.ak.torch.base.image;

import android.content.Context;

import com.ak.torch.base.config.SDKPath;

/**
 * Sets up the image cache that {@link ImageLoader} downloads into.
 */
public final class TorchImageLoader {

    static volatile String cacheDir;

    private TorchImageLoader() {
    }

    public static void init(Context context) {
        cacheDir = SDKPath.getPicCacheDir();
    }
}
