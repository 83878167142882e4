/*
 * Requests a reward video from the platform SDK and serves as that SDK's callback listener. init
 * must run first, since request reads the stored request info and listener. request runs
 * SdkInitTask through MainThreadRunner and then continues with RewardVideoLoadTask. On load, it
 * wraps rewardVideoAD in a GdtRewardVideoAdapter and reports success. Later cache results and
 * errors are either passed to the adapter's cache listener or stored on the adapter, and playback
 * callbacks are forwarded to the adapter. Errors that come before any load are reported as request
 * failures.
 */
package com.ak.torch.plgdtsdk.reward;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RewardAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

@AJService
public final class RewardVideoAdRequester implements RewardAdRequesterService, RewardVideoADListener {

    /**
     * In onError, separates a failed request (false) from a failed video cache after loading
     * (true).
     */
    private boolean adLoaded = false;

    /**
     * Keeps these defaults until an error arrives after the ad has loaded.
     */
    private int errorCode = -9998;

    private String errorMsg = "";

    protected ReqInfo reqInfo;

    protected AdRequestListener<IRewardVideoAdapter> requestListener;

    protected GdtRewardVideoAdapter rewardAdapter;

    /**
     * Read when onADLoad builds the adapter, so it must be set before that callback fires.
     */
    RewardVideoAD rewardVideoAD;

    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IRewardVideoAdapter> listener) {
        this.requestListener = listener;
        this.reqInfo = reqInfo;
    }

    @Override
    public final void request() {
        Logger.debug("GdtSDKRewardAdRequesterServiceImpl reward need request");
        // SdkInitTask runs before the load continuation, so the SDK is initialized before the load
        // starts.
        MainThreadRunner
                .call(new SdkInitTask(this))
                .continueWith(new RewardVideoLoadTask(this));
    }

    @NonNull
    @Override
    public final String getTag() {
        return "reward_video_request_6";
    }

    @Override
    public final void onADLoad() {
        Logger.debug("GdtSDKRewardAdRequesterServiceImpl reward req success");
        rewardAdapter = new GdtRewardVideoAdapter(this.reqInfo, rewardVideoAD);
        adLoaded = true;
        // When the callback arrives on the main thread, the success notice is moved to a
        // background task; on any other thread, the listener is called directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MainThreadRunner.callInBackground(new SuccessNotifyTask(this));
        } else {
            requestListener.onRequestSuccess(rewardAdapter);
        }
    }

    @Override
    public final void onVideoCached() {
        Logger.debug("GdtSDKRewardAdRequesterServiceImpl reward cached");
        // The adapter is marked cached before the listener check, so isReady can become true in
        // either branch.
        rewardAdapter.markCached();
        if (rewardAdapter.getCachedListener() != null) {
            MainThreadRunner.call(new CachedNotifyTask(this));
        } else {
            // With no listener attached, the status is recorded on the adapter for later polling.
            rewardAdapter.setVideoCacheStatus(IRewardVideoAdapter.VideoCacheStatus.CACHED);
        }
    }

    @Override
    public final void onADShow() {
        // This and the other playback callbacks assume onADLoad has already created rewardAdapter.
        rewardAdapter.notifyAdShown();
    }

    @Override
    public final void onADExpose() {
        rewardAdapter.notifyExposure();
    }

    @Override
    public final void onADClick() {
        rewardAdapter.notifyAdClick();
    }

    @Override
    public final void onVideoComplete() {
        rewardAdapter.notifyVideoComplete();
    }

    @Override
    public final void onError(AdError adError) {
        Logger.debug("GdtSDKRewardAdRequesterServiceImpl reward req failed errorCode:" + adError.getErrorCode() + "  errorMsg:" + adError.getErrorMsg());
        int errorCode = adError.getErrorCode();
        String errorMsg = adError.getErrorMsg();
        // After loading, an error means the video cache failed, so it is routed to the cache
        // listener or the adapter's status instead of the request listener.
        if (adLoaded) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            if (rewardAdapter.getCachedListener() != null) {
                MainThreadRunner.call(new CacheFailNotifyTask(this, errorMsg));
            } else {
                rewardAdapter.setVideoCacheStatus(IRewardVideoAdapter.VideoCacheStatus.CACHED_FAIL);
                rewardAdapter.setCacheErrMsg(errorMsg);
            }
        } else {
            // The failure is moved off the main thread in the same way as the success notice.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.callInBackground(new RequestFailNotifyTask(this, errorCode, errorMsg));
            } else {
                requestListener.onRequestFailed(errorCode, errorMsg);
            }
        }
    }

    @Override
    public final void onADClose() {
        rewardAdapter.notifyAdClose();
    }

    @Override
    public final void onReward() {
        rewardAdapter.notifyReward();
    }
}
