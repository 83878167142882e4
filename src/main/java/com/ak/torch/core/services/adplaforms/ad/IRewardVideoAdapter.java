/*
 * Declares a reward video adapter whose cache state is set and read through a VideoCacheStatus
 * int, with a failure message kept beside it. isReady lets the caller choose between skipping the
 * caching flow and playing at once, and onAdShow plays the video in a given Activity. Download,
 * cache-result and reward callbacks each go to their own listener, and the cache listener can be
 * read back, possibly as null. The IntDef is only a lint check, so setVideoCacheStatus still
 * accepts any int at runtime.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.app.Activity;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 该类不做代码混淆
 */
public interface IRewardVideoAdapter extends IBaseAdAdapter {

    /**
     * 设置缓存状态
     */
    void setVideoCacheStatus(@IRewardVideoAdapter.VideoCacheStatus int status);

    /**
     * 用于外部调用获取缓存状态
     */
    @IRewardVideoAdapter.VideoCacheStatus
    int getVideoCacheStatus();

    /**
     * 设置缓存失败信息
     */
    void setCacheErrMsg(@NonNull String msg);

    /**
     * 获取缓存失败信息
     */
    @NonNull
    String getCacheErrMsg();

    /**
     * 供外部调用判断是跳过广告缓存流程还是直接播放
     */
    boolean isReady();

    /**
     * 调用播放视频
     */
    void onAdShow(Activity activity);

    /**
     * 设置下载监听
     */
    void setDownloadListener(TorchCoreDownloadListener<IRewardVideoAdapter> listener);

    /**
     * 设置缓存接口对象
     */
    void setCachedListener(@NonNull TorchAdRewordLoaderListener<IRewardVideoAdapter> callback);

    /**
     * 获取缓存接口对象
     */
    @Nullable TorchAdRewordLoaderListener<IRewardVideoAdapter> getCachedListener();

    /**
     * 添加一个设置视频播放监听事件接口
     */
    void setRewardAdListener(@NonNull AkRewardListener listener);

    /**
     * 视频的缓存情况
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @IntDef({VideoCacheStatus.UNCACHE, VideoCacheStatus.CACHED, VideoCacheStatus.CACHED_FAIL})
    @interface VideoCacheStatus {
        // 0 marks a video that is not cached.
        int UNCACHE = 0;
        // 1 marks a video that is cached.
        int CACHED = 1;
        // 2 marks a failed cache, whose text is stored with setCacheErrMsg and read back with
        // getCacheErrMsg.
        int CACHED_FAIL = 2;
    }
}
