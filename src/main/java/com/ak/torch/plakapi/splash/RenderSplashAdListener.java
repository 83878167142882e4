/*
 * Handles the response of a rendered splash request. It takes the first ad and requires a video or
 * a content image, and a video must already be cached with a matching MD5. Ads with a linked image
 * are stored in the data center. The ad is then rendered through SplashRenderer and success or
 * failure goes to the requester's listener. All request state is read from package fields of the
 * RenderSplashRequester this listener was built with.
 */
package com.ak.torch.plakapi.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ak.torch.apicomm.cache.RenderVdCache;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.apicomm.request.AdRequestCallback;
import com.ak.torch.apicomm.splash.render.SplashRenderer;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.datacenter.DataCenterService;
import com.ak.torch.plakapi.bean.AkAd;

import java.util.List;

final class RenderSplashAdListener implements AdRequestCallback {
    private RenderSplashRequester requester;

    RenderSplashAdListener(RenderSplashRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onSuccess(List<AdBean> adList) {
        if (adList == null || adList.isEmpty()) {
            requester.listener.onRequestFailed(ErrorCode.FUN_UNIVERSAL_REQ_AD_BUILD_LIST_EMPTY, "ak render splash ad list is null");
            return;
        }

        // Any ads beyond the first are only logged, together with the ad space id, and are
        // otherwise ignored.
        if (adList.size() > 1) {
            Logger.log("render splash return adList size is:" + adList.size()
                    + " ; adSpace is " + requester.reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId());
        }
        AdBean adBean = adList.get(0);

        ViewGroup adContainer = requester.reqInfo.getSplashOption().getViewGroup();
        String title = requester.reqInfo.getSplashOption().getTitle();
        String desc = requester.reqInfo.getSplashOption().getDecs();
        RenderSplashAdapter adapter;
        AdFunction adFun = adBean.getAdFun();
        adapter = new RenderSplashAdapter(adBean);

        // An ad with neither a video nor a content image fails with its own error code.
        if ((adFun.hasVideo() || !TextUtils.isEmpty(adFun.getContentImg()))) {
            Activity activity = (requester.activityRef != null) ? requester.activityRef.get() : null;
            // With no container and no Activity, rendering is skipped and
            // requester.onRenderError() is called instead.
            if (adContainer == null && activity == null) {
                requester.onRenderError();
                Logger.log("activity and adContainer all null");
            } else {
                // 缓存素材资源
                if (adFun.hasVideo()) {
                    // A video not yet cached with a matching MD5 fails this request and starts
                    // caching it, so a later request can find it cached.
                    boolean cached = RenderVdCache.checkCachedMd5(adFun.getVideoUrl(), adFun.getVideoMd5());
                    if (!cached) {
                        requester.listener.onRequestFailed(ErrorCode.FUN_UNIVERSAL_REQ_RENDER_SPLASH_NO_VIDEO_CACHED, "ak splash render video no cached ");
                        RenderVdCache renderVideoCache = new RenderVdCache(adFun.getVideoUrl(), adFun.getAdId(),
                                adFun.getVideoMd5());
                        renderVideoCache.cacheVideo();
                        return;
                    } else {
                        // 视频资源缓存成功，则存储视频本地路径
                        adFun.setVideoLocalPath(RenderVdCache.getCacheFilePath(adFun.getVideoUrl()));
                    }
                }

                // Linked-creative ads are stored under the torch ad space id, which is the key
                // SplashLinkedRequester.init reads them back with.
                if (!TextUtils.isEmpty(adBean.getAdFun().getLinkedImageUrl())) {
                    // 联动创意需要缓存数据到内存
                    DataCenterService dataCenterService = ServiceLocator.getService(DataCenterService.class);
                    dataCenterService.put(requester.reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), (AkAd) adBean);
                }

                // The Activity may be null here when a container was given, and the container may
                // be null when an Activity is available.
                SplashRenderer splashRenderer = new SplashRenderer(activity, adFun,
                        title, desc, adContainer, adapter, requester.eventListener, requester);
                splashRenderer.render();
            }

            requester.listener.onRequestSuccess(adapter);
        } else {
            requester.listener.onRequestFailed(ErrorCode.FUN_UNIVERSAL_REQ_RENDER_SPLASH_NO_VIDEO_AND_IMG, "ak splash render content img is null and no video ");
        }
    }

    @Override
    public void onRequestError(int errorCode, String errorMsg) {
        requester.listener.onRequestFailed(errorCode, errorMsg);
    }
}
