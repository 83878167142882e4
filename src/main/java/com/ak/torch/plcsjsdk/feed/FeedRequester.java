/*
 * Requests feed ads for one ReqInfo and turns the loaded ads into IUnifiedAdapter objects for the
 * registered listener. init must be called before request, because the tasks read reqInfo and the
 * callbacks read requestListener. request chains FeedReinitTask and FeedInitTask, and the latter
 * passes this object to loadFeedAd, so the load answers through onFeedAdLoad or onError. Both
 * callbacks post a task when running on the main looper and call the listener directly otherwise.
 */
package com.ak.torch.plcsjsdk.feed;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.UnifiedAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lucan.ajtools.annotations.AJService;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link com.ak.torch.core.services.adplaforms.adsource.UnifiedAdRequesterService} 是用来请求穿山甲的信息流广告
 */
@AJService
public final class FeedRequester implements UnifiedAdRequesterService, TTAdNative.FeedAdListener {
    /**
     * These fields are package-visible so the init task can store the loader and the tasks can
     * read the request info and listener.
     */
    TTAdNative adNative;
    AdRequestListener<List<IUnifiedAdapter>> requestListener;
    ReqInfo reqInfo;

    @Override
    public final void init(@NonNull ReqInfo reqInfo,
                           @NonNull AdRequestListener<List<IUnifiedAdapter>> requestListener) {
        this.reqInfo = reqInfo;
        this.requestListener = requestListener;
    }

    @Override
    public void setVideoOption(TorchVideoOption videoOption) {

    }

    @Override
    public final void request() {
        Logger.log("CSJRewardVideoRequestAdapter reward need request");
        MainThreadRunner.call(new FeedReinitTask(this))
                .continueWith(new FeedInitTask(this));
    }

    @NonNull
    @Override
    public final String getTag() {
        return "unified_request_9";
    }

    /**
     * 请求失败回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    @Override
    public final void onError(int code, String msg) {
        // With no listener set, the error is dropped.
        if (requestListener != null) {
            // On the main looper the listener is called from a task passed to
            // MainThreadRunner.post; on any other thread it is called directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.post(new FeedFailureTask(this, code, msg));
            } else {
                requestListener.onRequestFailed(code, msg);
            }
        }
    }

    /**
     * 广告加载成功时的回调
     *
     * @param list 封装了TTFeedAd的List集合
     */
    @Override
    public final void onFeedAdLoad(List<TTFeedAd> list) {
        // Each adapter gets the ad's position in the list as its index; for example, three ads
        // yield adapters with indexes 0, 1 and 2.
        List<IUnifiedAdapter> adapters = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            adapters.add(new FeedAdapter(reqInfo, list.get(i), i));
        }
        // An empty ad list is still reported as a success with no adapters.
        if (requestListener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.post(new FeedSuccessTask(this, adapters));
            } else {
                requestListener.onRequestSuccess(adapters);
            }
        }
    }
}
