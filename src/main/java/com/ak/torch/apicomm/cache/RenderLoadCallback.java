/*
 * Handles the result of loading a render video. A file whose MD5 matches the owner's expected md5
 * is only logged. A mismatch, a missing file, an exception or a download failure each go to
 * RenderVdCache.logPreloadFailure with their own code. RenderLoadTask calls onSuccess directly for
 * a file already on disk, or passes this object to DownloadManager.
 */
package com.ak.torch.apicomm.cache;

import com.ak.torch.base.download.cache.DownloadCallback;
import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.logging.Logger;

import java.io.File;

final class RenderLoadCallback implements DownloadCallback {
    private RenderLoadTask task;

    RenderLoadCallback(RenderLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(String url, File file) {
        try {
            if (null != file && file.exists()) {
                if (FileStore.checkMd5(file, task.owner.md5)) {
                    Logger.debug(task.owner.logTag + "广告预加载成功:" + file.getAbsolutePath());
                } else {
                    RenderVdCache.logPreloadFailure(task.owner, 30030003, task.owner.logTag + "MD5校验未通过");
                    // The mismatched file is deleted because RenderLoadTask treats any existing
                    // file at that path as cached. If the file stayed, every later load would skip
                    // the download and fail the same check.
                    FileStore.deleteFile(file);
                }
            } else {
                RenderVdCache.logPreloadFailure(task.owner, 30030001, "广告缓存文件为空");
            }
        } catch (Exception e) {
            Logger.error(e);
            // Exceptions from the existence or MD5 checks are caught here and reported with the
            // exception message.
            RenderVdCache.logPreloadFailure(task.owner, 30030004, "文件 Exception:" + e.getMessage());
        }
    }

    @Override
    public final void onFailure(String url, String fail) {
        RenderVdCache.logPreloadFailure(task.owner, 30030001, fail);
    }
}
