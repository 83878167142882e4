/*
 * Coordinates preloading a reward video for one AdBean. The constructor schedules a RwdCleanTask,
 * and cacheVideo schedules a RwdLoadTask. The tasks read adBean, dirs and callback from this
 * instance and report back through RwdCallback.
 */
package com.ak.torch.apicomm.cache;

import android.text.TextUtils;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.util.TimeUtil;

import java.io.File;

public final class RwdVdCache {

    public interface RwdCallback {
        void onReady();

        void onError(int code, String error);
    }

    class RwdCacheDirs {
        private String baseDir;
        private String dateDir;

        String getDirPath() {
            return getBaseDir() + getDateDir() + File.separator;
        }

        String getBaseDir() {
            if (TextUtils.isEmpty(baseDir)) {
                baseDir = SDKPath.getRwdVdCacheDir();
            }
            return baseDir;
        }

        /**
         * The base and date folders are resolved once per instance and then reused, so every path
         * from this object stays in the day it first resolved.
         */
        String getDateDir() {
            if (TextUtils.isEmpty(dateDir)) {
                dateDir = TimeUtil.format("yyyyMMdd");
            }
            return dateDir;
        }
    }

    /**
     * The callback is optional; without one the failure is only logged, and String.valueOf turns a
     * null message into "null" so the concat does not throw.
     */
    static void reportPreloadFailure(RwdVdCache owner, int code, String message) {
        if (owner.callback != null) {
            owner.callback.onError(code, message);
        }
        Logger.debug("激励视频预加载过程失败：".concat(String.valueOf(message)));
    }

    AdBean adBean;
    RwdCacheDirs dirs;
    RwdCallback callback;

    public RwdVdCache(AdBean adBean, RwdCallback callback) {
        this.callback = callback;
        this.adBean = adBean;
        this.dirs = new RwdCacheDirs();
        MainThreadRunner.execute(new RwdCleanTask(this, "rwd_vd_clean"));
    }

    public final void cacheVideo() {
        Logger.debug("激励视频素材正在保存到本地");
        MainThreadRunner.execute(new RwdLoadTask(this, "rwd_vd_clean"));
    }
}
