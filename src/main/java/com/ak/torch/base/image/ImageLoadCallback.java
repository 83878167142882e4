package com.ak.torch.base.image;

import java.util.ArrayList;

/**
 * Result of {@link ImageLoader#load(ArrayList, ImageLoadCallback)}.
 */
public interface ImageLoadCallback {

    /**
     * @param localPaths the cached files, in the order of the urls
     */
    void onSuccess(ArrayList<String> localPaths);

    void onError();
}
