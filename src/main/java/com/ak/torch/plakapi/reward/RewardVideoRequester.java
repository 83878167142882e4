/*
 * Requests a reward-video ad, wraps the first video result in a RewardVideoAdapter and starts
 * caching its video. init must run before request; request results come back through onSuccess or
 * onRequestError, and cache results come back through onReady or onError. Callbacks are called
 * directly when on a background thread, or posted through MainThreadRunner when already on the
 * main looper. Cache outcomes either go to the adapter's cached listener or are stored on the
 * adapter for polling.
 */
package com.ak.torch.plakapi.reward;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.apicomm.cache.RwdVdCache;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdRequestCallback;
import com.ak.torch.apicomm.request.AdRequestHandler;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RewardAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plakapi.request.AdRequestTask;
import com.lucan.ajtools.annotations.AJService;

import java.util.List;

/**
 * 激励视频广告实例化( TK 请求类, 有缓存逻辑)
 */
@AJService
public final class RewardVideoRequester implements AdRequestCallback, RwdVdCache.RwdCallback, RewardAdRequesterService {

    protected AdRequestListener<IRewardVideoAdapter> listener;
    protected RewardVideoAdapter rewardAdapter;

    private int testAdType;
    private int testAdNum;
    private String testAdSize = "";
    private ReqInfo reqInfo;
    /**
     * True once a video adapter has been built and reported; onError uses it to tell a cache
     * failure from a request failure, and clears it.
     */
    private boolean loaded = false;
    private int errorCode = -9998;
    private String errorMsg = "";
    private AdBean adData;

    /**
     * 广告信息
     */
    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IRewardVideoAdapter> listener) {
        // Test-ad settings are copied only when present; otherwise the count, type and size keep
        // their field defaults.
        this.reqInfo = reqInfo;
        this.listener = listener;
        this.reqInfo.setDisplayType(3);
        TestAdInfo testAdInfo = reqInfo.getTestAdInfo();
        if (testAdInfo != null) {
            testAdNum = testAdInfo.getTestAdNum();
            testAdType = testAdInfo.getTestAdType();
            testAdSize = testAdInfo.getTestAdSize();
        }
    }

    /**
     * 请求广告数据
     */
    @Override
    public final void request() {
        // The handler reports back to this object through onSuccess or onRequestError.
        AdRequestHandler adRequestHandler = new AdRequestHandler(new AdRequestTask(reqInfo, reqInfo.getReqId(), testAdNum, testAdType, testAdSize), this);
        adRequestHandler.startRequest();
    }

    @Override
    public final void onSuccess(List<AdBean> result) {
        // Only the first result is used, and it must have video; an empty or null list, or a
        // non-video ad, is reported as FUN_AK_RANDER_ADEMPTY.
        if (result != null && result.size() > 0) {
            adData = result.get(0);
            if (adData.getAdFun().hasVideo()) {
                rewardAdapter = new RewardVideoAdapter(adData, reqInfo);
                loaded = true;
                // On the main looper the success callback is posted to run later; on any other
                // thread the listener is called directly on that thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    MainThreadRunner.post(new RequestSuccessCallTask(this));
                } else {
                    listener.onRequestSuccess(rewardAdapter);
                }
                // 视频缓存
                RwdVdCache resourceCache = new RwdVdCache(adData, this);
                // Caching starts after success is reported, so the listener first receives an
                // adapter whose isReady stays false until onReady.
                resourceCache.cacheVideo();
            } else {
                onRequestError(ErrorCode.FUN_AK_RANDER_ADEMPTY, "result  is not video ad");
            }
        } else {
            onRequestError(ErrorCode.FUN_AK_RANDER_ADEMPTY, "result  is null");
        }
    }

    @Override
    public final void onRequestError(int errorCode, String errorMsg) {
        listener.onRequestFailed(errorCode, errorMsg);
    }

    /**
     * 缓存完成
     */
    @Override
    public final void onReady() {
        // Setting cached makes the adapter ready; with no cached listener yet, the CACHED status
        // is stored so a later caller can poll it.
        rewardAdapter.setCached(true);
        if (this.rewardAdapter.getCachedListener() != null) {
            MainThreadRunner.post(new CachedCallTask(this));
        } else {
            this.rewardAdapter.setVideoCacheStatus(IRewardVideoAdapter.VideoCacheStatus.CACHED);
        }
    }

    /**
     * 缓存失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    @Override
    public final void onError(int errorCode, String errorMsg) {
        rewardAdapter.setCached(false);
        // A cache failure after a successful request goes to the cached listener or is stored;
        // otherwise the failure is reported as a request failure, following the same main-looper
        // rule as onSuccess.
        if (loaded) {
            loaded = false;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            if (this.rewardAdapter.getCachedListener() != null) { //不为空的时候才可以回调
                MainThreadRunner.post(new CachedFailedCallTask(this, errorMsg));
            } else {
                // No cache listener yet: CACHED_FAIL and the message are stored for later polling.
                rewardAdapter.setVideoCacheStatus(IRewardVideoAdapter.VideoCacheStatus.CACHED_FAIL);
                rewardAdapter.setCacheErrMsg(errorMsg);
            }
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.post(new RequestFailedCallTask(this, errorCode, errorMsg));
            } else {
                listener.onRequestFailed(errorCode, errorMsg);
            }
        }
    }

    /**
     * 接口 tag
     */
    @Override
    @NonNull
    public final String getTag() {
        return "reward_video_request_1";
    }
}
