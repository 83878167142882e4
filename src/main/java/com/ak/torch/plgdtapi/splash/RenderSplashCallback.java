/*
 * Handles the result of a splash ad request for a RenderSplashRequester, reading the owner's
 * request info, listener, activity reference and retry fields directly. Only the first ad is used.
 * The request fails when that ad has neither a video nor a content image, or when its video is not
 * yet cached. Otherwise the splash is rendered into the container or activity and the adapter is
 * reported as a success. Empty-ad errors are retried through the owner while its retry count is
 * below its limit.
 */
package com.ak.torch.plgdtapi.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ak.torch.apicomm.cache.RenderVdCache;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.splash.render.SplashRenderer;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.apicomm.request.AdRequestCallback;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;

import java.util.List;

final class RenderSplashCallback implements AdRequestCallback {

    private RenderSplashRequester owner;

    RenderSplashCallback(RenderSplashRequester owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(List<AdBean> ads) {
        if (ads == null || ads.isEmpty()) {
            owner.listener.onRequestFailed(ErrorCode.FUN_UNIVERSAL_REQ_AD_BUILD_LIST_EMPTY, "gdt api splash ad list is null");
        } else {
            // Any ads after the first are only logged, never used.
            if (ads.size() > 1)
                Logger.log("gdt render splash return adList size is:" + ads.size() + " ; adSpace is " + owner.reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId());
            AdBean adBean = ads.get(0);
            ViewGroup adContainer = owner.reqInfo.getSplashOption().getViewGroup();
            String title = owner.reqInfo.getSplashOption().getTitle();
            String decs = owner.reqInfo.getSplashOption().getDecs();
            AdFunction adFun = adBean.getAdFun();
            SplashAdapter adapter = new SplashAdapter(adBean);
            // Fails when there is no video and the content image string is null or empty.
            if (!adFun.hasVideo() && TextUtils.isEmpty(adFun.getContentImg())) {
                owner.listener.onRequestFailed(ErrorCode.FUN_GDT_API_RENDER_SPLASH_NO_VIDEO_AND_IMG, "gdt api splash render content img is null and no video ");
            } else {
                Activity activity = owner.activityRef != null ? owner.activityRef.get() : null;
                // Rendering needs a container or an activity; with both null, owner.onRenderError
                // is called instead.
                if (adContainer != null || activity != null) {
                    if (adFun.hasVideo()) {
                        // The video must already be on disk with a matching MD5 before rendering,
                        // and the renderer is then given its local path.
                        boolean cached = RenderVdCache.checkCachedMd5(adFun.getVideoUrl(), adFun.getVideoMd5());
                        if (cached) {
                            adFun.setVideoLocalPath(RenderVdCache.getCacheFilePath(adFun.getVideoUrl()));
                        } else {
                            // The request fails at once and caching starts afterwards, so a later
                            // request can find the video cached; the return skips both rendering
                            // and the success call.
                            owner.listener.onRequestFailed(ErrorCode.FUN_GDT_API_RENDER_SPLASH_VIDEO_NO_CACHED, "gdt api splash render video no cached ");
                            RenderVdCache renderVdCache = new RenderVdCache(adFun.getVideoUrl(), adFun.getAdId(), adFun.getVideoMd5());
                            renderVdCache.cacheVideo();
                            return;
                        }
                    }
                    new SplashRenderer(activity, adFun, title, decs, adContainer, adapter, owner.eventListener, owner).render();
                } else {
                    owner.onRenderError();
                    Logger.log("activity and adContainer all null");
                }
                // Reached both after rendering and after onRenderError.
                owner.listener.onRequestSuccess(adapter);
            }
        }
    }

    @Override
    public void onRequestError(int error, String err) {
        // The retry counters live on the owner, so they count across every request that owner
        // makes.
        if (error == ErrorCode.FUN_GDT_RANDER_ADEMPTY && owner.retryCount < owner.maxRetryCount && owner.retryEnabled) {
            owner.retryCount++;
            owner.request();
            Logger.log("gdt api retry:" + owner.retryCount);
        } else {
            owner.listener.onRequestFailed(error, err);
        }
    }
}
