/*
 * Holds the cache settings for a splash render video given by URL, ad id and MD5. Constructing it
 * schedules a RenderCleanTask, and cacheVideo schedules a RenderLoadTask; each task is handed this
 * instance. Static helpers build a URL's cache file path in today's folder and check a cached file
 * against an expected MD5.
 */
package com.ak.torch.apicomm.cache;

import android.text.TextUtils;

import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.util.TimeUtil;

import java.io.File;

public final class RenderVdCache {

    class CacheDirs {
        private String baseDir;
        private String dateDir;

        String getDirPath() {
            return getBaseDir() + getDateDir() + File.separator;
        }

        /**
         * The date folder is fixed at the first call and then reused, so an instance keeps the day
         * it first resolved, unlike getCacheFilePath, which formats the current date on every
         * call.
         */
        String getDateDir() {
            if (TextUtils.isEmpty(dateDir)) {
                dateDir = TimeUtil.format("yyyyMMdd");
            }
            return dateDir;
        }

        String getBaseDir() {
            if (TextUtils.isEmpty(baseDir)) {
                baseDir = SDKPath.getRenderVdCacheDir();
            }
            return baseDir;
        }
    }

    static void logPreloadFailure(RenderVdCache owner, int code, String message) {
        Logger.debug(owner.logTag + "预加载过程失败：" + code + "  :" + message);
    }

    public static boolean checkCachedMd5(String url, String md5) {
        String filePath = getCacheFilePath(url);
        File file = new File(filePath);
        boolean matches = false;
        try {
            // Any exception from the check is swallowed and yields false.
            matches = FileStore.checkMd5(file, md5);
        } catch (Exception e) {
        }
        return matches;
    }

    public static String getCacheFilePath(String url) {
        // The path is the cache root, then the eight-digit date, a separator and the hash of the
        // URL, the same layout CacheDirs.getDirPath produces.
        return SDKPath.getRenderVdCacheDir() + TimeUtil.format("yyyyMMdd") + File.separator + AdIdHashUtil.hash(url);
    }

    String videoUrl;
    String logTag;
    String md5;
    CacheDirs cacheDirs;
    private String adId;

    public RenderVdCache(String videoUrl, String adId, String md5) {
        this.videoUrl = videoUrl;
        this.adId = adId;
        this.logTag = "渲染开屏";
        this.md5 = md5;
        this.cacheDirs = new CacheDirs();
        MainThreadRunner.execute(new RenderCleanTask(this, "render_splash_vd_clean"));
    }

    public final void cacheVideo() {
        Logger.debug(logTag + "视频素材正在保存到本地");
        MainThreadRunner.execute(new RenderLoadTask(this, "vd_clean"));
    }
}
