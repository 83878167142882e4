/*
 * Loads the owner's video into its dated cache folder. An empty videoUrl is reported as a failure.
 * Otherwise the file name is AdIdHashUtil's hash of the url. A file already present at that path
 * is checked at once through the callback. Otherwise DownloadManager fetches the video to the same
 * folder and name, and then calls the same callback.
 */
package com.ak.torch.apicomm.cache;

import android.text.TextUtils;

import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.download.cache.DownloadCallback;
import com.ak.torch.base.download.cache.DownloadManager;
import com.ak.torch.base.thread.task.NamedTask;

import java.io.File;

final class RenderLoadTask extends NamedTask {
    final RenderVdCache owner;

    RenderLoadTask(RenderVdCache owner, String taskName) {
        super(taskName, 99);
        this.owner = owner;
    }

    @Override
    public final Object call() {
        if (TextUtils.isEmpty(owner.videoUrl)) {
            RenderVdCache.logPreloadFailure(owner, 30030002, "返回非视频广告");
        } else {
            String videoName = AdIdHashUtil.hash(owner.videoUrl);
            DownloadCallback callback = new RenderLoadCallback(this);
            // getDirPath already ends with a separator, so the path is base dir + yyyyMMdd folder
            // + separator + hashed name.
            File cacheFile = new File(String.format("%s%s", owner.cacheDirs.getDirPath(), videoName));
            if (cacheFile.exists()) {
                // An empty url is passed because RenderLoadCallback does not read the url
                // argument.
                callback.onSuccess("", cacheFile);
            } else {
                DownloadManager.getInstance().download(owner.videoUrl, owner.cacheDirs.getDirPath(), videoName, "", callback);
            }
        }
        return null;
    }
}
