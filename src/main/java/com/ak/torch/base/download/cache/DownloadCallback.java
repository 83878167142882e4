/*
 * Receives the outcome of one download, identified by the cache key the request used.
 */
package com.ak.torch.base.download.cache;

import java.io.File;

public interface DownloadCallback {

    void onSuccess(String cacheKey, File downloadedFile);

    void onFailure(String cacheKey, String reason);
}
