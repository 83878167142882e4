/*
 * Runs one reward-video ad request and turns its result into a RewardVideoAdapter. init must run
 * before request, since it stores the request info and listener that every later step uses.
 * request hands a GdtApiRequest to AdRequestHandler, which answers through onSuccess or
 * onRequestError. For a video ad, the adapter is delivered to the listener and RwdVdCache caches
 * the video. The cache outcome arrives at onReady or onError and goes to the adapter's cached
 * listener when set, or else is stored on the adapter.
 */
package com.ak.torch.plgdtapi.reward;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.apicomm.cache.RwdVdCache;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdRequestCallback;
import com.ak.torch.apicomm.request.AdRequestHandler;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RewardAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plgdtapi.request.GdtApiRequest;
import com.lucan.ajtools.annotations.AJService;

import java.util.List;

@AJService
public final class RewardVideoRequester implements AdRequestCallback, RwdVdCache.RwdCallback,
        RewardAdRequesterService {
    private ReqInfo reqInfo;
    protected AdRequestListener<IRewardVideoAdapter> listener;
    /**
     * True once an adapter exists; onError uses it to tell a cache failure from a request failure.
     */
    private boolean hasAd = false;
    protected RewardVideoAdapter adapter;
    private AdBean adData;
    private int errorCode = -9998;
    private String errorMsg = "";

    /**
     * With maxRetry at 1, a failed request is retried at most once per requester.
     */
    private int retryCount = 0;
    private int maxRetry = 1;
    /**
     * True only when the space's ext has dp_open equal to 1; it stays false when ext is absent.
     */
    private boolean dpOpen;

    @Override
    public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IRewardVideoAdapter> requestListener) {
        this.reqInfo = reqInfo;
        this.listener = requestListener;
        this.reqInfo.setDisplayType(3);

        Strategy.PlSpace plSpace = this.reqInfo.getPlSpace();
        if (plSpace.ext != null) {
            dpOpen = plSpace.ext.optInt("dp_open", 0) == 1;
        }
    }

    @Override
    public void request() {
        // Each call builds a new request with the same request id, so a retry reuses the original
        // id.
        new AdRequestHandler(new GdtApiRequest(reqInfo, reqInfo.getReqId()), this).startRequest();
    }

    @Override
    public void onSuccess(List<AdBean> adBeans) {
        // A null or empty result is routed through onRequestError, so it goes through the same
        // retry check as other errors.
        if (adBeans == null || adBeans.size() <= 0) {
            onRequestError(11000005, "result  is null");
            return;
        }

        // Only the first ad in the list is used.
        adData = adBeans.get(0);
        if (adData.getAdFun().hasVideo()) {
            adapter = new RewardVideoAdapter(reqInfo, adBeans.get(0));
            hasAd = true;
            //callback
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.post(new RequestSuccessTask(this));
            } else {
                listener.onRequestSuccess(adapter);
            }

            //缓存视频
            new RwdVdCache(adBeans.get(0), this).cacheVideo();
        } else {
            onRequestError(11000005, "result  is not video ad");
        }
    }

    @Override
    public void onRequestError(int errCode, String errMsg) {
        // Retries only for the empty-ad error with dpOpen set and retries left. Example: two empty
        // results in a row give one retry, then the second error reaches the listener.
        if (errCode == ErrorCode.FUN_GDT_RANDER_ADEMPTY && retryCount < maxRetry && dpOpen) {
            retryCount += 1;
            request(); //再次请求
            Logger.log("gdt api retry:" + retryCount);
            return;
        }

        //广告请求失败
        listener.onRequestFailed(errCode, errMsg);
    }

    //请求成功，视频缓存完毕
    @Override
    public void onReady() {
        // Marked cached before notifying, so isReady is already true when the cached listener
        // runs.
        adapter.markCached();
        // Without a cached listener, the CACHED status is stored on the adapter for the host to
        // read later.
        if (adapter.getCachedListener() != null) {
            MainThreadRunner.post(new CachedSuccessTask(this));
        } else {
            adapter.setVideoCacheStatus(IRewardVideoAdapter.VideoCacheStatus.CACHED);
        }
    }

    //视频缓存出错
    @Override
    public void onError(int errCode, String errMsg) {
        // Without an adapter the error is reported to the request listener as a request failure,
        // using the same threading rule as onSuccess.
        if (hasAd) {
            errorCode = errCode;
            errorMsg = errMsg;
            if (adapter.getCachedListener() != null) {
                MainThreadRunner.post(new CachedFailTask(this, errMsg));
            } else {
                // Both status and message are stored so a listener set later can still learn the
                // failure.
                adapter.setVideoCacheStatus(IRewardVideoAdapter.VideoCacheStatus.CACHED_FAIL);
                adapter.setCacheErrMsg(errMsg);
            }
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.post(new RequestFailTask(this, errCode, errMsg));
            } else {
                listener.onRequestFailed(errCode, errMsg);
            }
        }
    }

    @NonNull
    @Override
    public String getTag() {
        // Fixed tag identifying this requester service.
        return "reward_video_request_2";
    }
}
