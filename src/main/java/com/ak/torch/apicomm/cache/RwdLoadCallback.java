/*
 * Verifies a downloaded or already cached reward video against the ad JSON's video_md5. It reports
 * onReady on a match, and onError through RwdVdCache.reportPreloadFailure on a mismatch, a missing
 * file, an exception or a download failure.
 */
package com.ak.torch.apicomm.cache;

import com.ak.torch.base.download.cache.DownloadCallback;
import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.logging.Logger;

import java.io.File;

import org.json.JSONObject;

final class RwdLoadCallback implements DownloadCallback {
    private RwdLoadTask task;
    private JSONObject adJson;

    RwdLoadCallback(RwdLoadTask task, JSONObject adJson) {
        this.task = task;
        this.adJson = adJson;
    }

    @Override
    public final void onSuccess(String url, File file) {
        try {
            if (null != file && file.exists()) {
                if (FileStore.checkMd5(file, adJson.optString("video_md5"))) {
                    if (task.owner.callback != null) {
                        task.owner.callback.onReady();
                    }
                    Logger.debug("激励视频广告预加载成功:" + file.getAbsolutePath());
                } else {
                    RwdVdCache.reportPreloadFailure(task.owner, 30030003, "激励视频MD5校验未通过");
                    // The mismatched file is deleted because RwdLoadTask reuses any existing file
                    // of that name; with it gone, the next load downloads afresh.
                    FileStore.deleteFile(file);
                }
            } else {
                RwdVdCache.reportPreloadFailure(task.owner, 30030001, "广告缓存文件为空");
            }
        } catch (Exception e) {
            // Exceptions from the MD5 check or from the onReady callback both end up here as code
            // 30030004.
            Logger.error(e);
            RwdVdCache.reportPreloadFailure(task.owner, 30030004, "文件 Exception:" + e.getMessage());
        }
    }

    @Override
    public final void onFailure(String url, String fail) {
        RwdVdCache.reportPreloadFailure(task.owner, 30030001, fail);
    }
}
