/*
 * Runs the reward video preload: it reads the video URL from the ad content JSON, then either
 * hands an existing cached file straight to RwdLoadCallback or asks DownloadManager to fetch the
 * video into the owner's date folder.
 */
package com.ak.torch.apicomm.cache;

import android.text.TextUtils;

import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.download.cache.DownloadCallback;
import com.ak.torch.base.download.cache.DownloadManager;
import com.ak.torch.base.thread.task.NamedTask;

import java.io.File;

import org.json.JSONObject;

final class RwdLoadTask extends NamedTask {
    final RwdVdCache owner;

    RwdLoadTask(RwdVdCache owner, String taskName) {
        super(taskName, 99);
        this.owner = owner;
    }

    @Override
    public final Object call() {
        JSONObject ext = owner.adBean.getAdFun().getAdContent();
        String videoUrl = ext.optString("video");
        if (TextUtils.isEmpty(videoUrl)) {
            RwdVdCache.reportPreloadFailure(owner, 30030002, "返回非视频广告");
        } else {
            // The file name is the hash of the URL, so the same URL maps to the same file within
            // one instance's day folder.
            String videoName = AdIdHashUtil.hash(videoUrl);
            DownloadCallback callback = new RwdLoadCallback(this, ext);
            File cacheFile = new File(String.format("%s%s", this.owner.dirs.getDirPath(), videoName));
            if (cacheFile.exists()) {
                // A reused file still goes through the MD5 check; the URL argument is empty
                // because nothing was downloaded.
                callback.onSuccess("", cacheFile);
            } else {
                DownloadManager.getInstance().download(videoUrl, owner.dirs.getDirPath(), videoName, "", callback);
            }
        }
        return null;
    }
}
