/*
 * Requests one CSJ reward video and reports it in two stages. request runs RewardInitRetryTask on
 * MainThreadRunner and chains RewardInitCheckCallback, which starts the load with this object as
 * the SDK listener. onRewardVideoAdLoad wraps the ad in a RewardVideoAdapter and reports request
 * success, and onRewardVideoCached later marks the adapter ready to show. onError sends a failure
 * to the cache stage or the request stage, depending on loaded.
 */
package com.ak.torch.plcsjsdk.reward;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RewardAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lucan.ajtools.annotations.AJService;

@AJService
public final class RewardAdRequester implements RewardAdRequesterService, TTAdNative.RewardVideoAdListener {
    protected AdRequestListener<IRewardVideoAdapter> listener;
    /**
     * Created on load and read by the notify tasks and the cache callbacks, so onRewardVideoCached
     * and a cache-stage onError depend on a load having come first.
     */
    protected RewardVideoAdapter videoAdapter;
    protected ReqInfo reqInfo;
    /**
     * Written by RewardInitCheckCallback when it creates the loader.
     */
    TTAdNative adNative;
    /**
     * True from a successful load until the first error after it.
     */
    private boolean loaded = false;
    private int errorCode = -9998;
    private String errorMsg = "";


    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IRewardVideoAdapter> listener) {
        this.reqInfo = reqInfo;
        this.listener = listener;
    }


    @Override
    @NonNull
    public final String getTag() {
        return "reward_video_request_9";
    }

    @Override
    public final void request() {
        Logger.log("CSJRewardVideoRequestAdapter reward need request");
        MainThreadRunner.call(new RewardInitRetryTask(this)).continueWith(new RewardInitCheckCallback(this));
    }

    @Override
    public final void onError(int code, String msg) {
        Logger.log("CSJRewardAdRequesterServiceImpl reward req failed " +
                " errorCode:" + code + "   errorMsg:" + msg);

        // loaded marks the cache stage. A failure there goes to the adapter's cached listener if
        // one is set. Otherwise it is stored as CACHED_FAIL with the message, so a listener added
        // later can read it. Clearing loaded sends any further error down the request-failure
        // path.
        if (loaded) {
            loaded = false;
            errorCode = code;
            errorMsg = msg;

            if (videoAdapter.getCachedListener() != null) {
                MainThreadRunner.call(new NotifyVideoCacheFailedTask(this, msg));
            } else {
                videoAdapter.setVideoCacheStatus(IRewardVideoAdapter.VideoCacheStatus.CACHED_FAIL);
                videoAdapter.setCacheErrMsg(msg);
            }
        } else {
            // On the main thread the failure is posted as NotifyRequestFailedTask, so the listener
            // runs in a later turn of the main loop. On any other thread it is called directly.
            // init must have set listener before this point.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.post(new NotifyRequestFailedTask(this, code, msg));
            } else {
                listener.onRequestFailed(code, msg);
            }

        }
    }


    @Override
    public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Logger.log("CSJRewardAdRequesterServiceImpl reward req success ");
        // Each load replaces the previous adapter.
        videoAdapter = new RewardVideoAdapter(reqInfo, ad);

        loaded = true;
        //需要 cache,继续等待下次回调
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MainThreadRunner.post(new NotifyRequestSuccessTask(this));
        } else {
            listener.onRequestSuccess(videoAdapter);
        }
    }

    @Override
    public final void onRewardVideoCached() {
        Logger.log("CSJRewardAdRequesterServiceImpl reward cached ");
        // After this, isReady can return true. CACHED is stored only when no cached listener has
        // been set yet.
        videoAdapter.markCached();

        // When a cached listener is set, the event goes to NotifyVideoCachedTask through
        // MainThreadRunner.call instead of being stored.
        if (videoAdapter.getCachedListener() != null) {
            MainThreadRunner.call(new NotifyVideoCachedTask(this));
        } else {
            videoAdapter.setVideoCacheStatus(IRewardVideoAdapter.VideoCacheStatus.CACHED);
        }
    }

}
