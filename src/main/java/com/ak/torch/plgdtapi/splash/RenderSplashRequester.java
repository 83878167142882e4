/*
 * Splash request entry point that stores the request info, listeners and activity that
 * RenderSplashCallback later reads through package-private fields. init,
 * setRenderSplashAdEventListener and setActivity should all run before request(), since the
 * callback uses their values when the result arrives. The requester is also the render listener
 * handed to SplashRenderer; those callbacks only log.
 */
package com.ak.torch.plgdtapi.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.apicomm.request.AdRequestHandler;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.listener.ITorchRenderSplashRenderListener;
import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plgdtapi.request.GdtApiRequest;
import com.lucan.ajtools.annotations.AJService;

import java.lang.ref.WeakReference;

/**
 * 开屏广告
 */
@AJService
public final class RenderSplashRequester implements ITorchRenderSplashRenderListener, RenderSplashRequesterService {

    /**
     * The callback reads and increments these counters, so they cap retries across every callback
     * this requester creates.
     */
    int retryCount = 0, maxRetryCount = 1;//重试相关
    boolean retryEnabled;             //是否开启重试机制
    /**
     * Stays null until setActivity is called. The callback checks for null before calling get().
     */
    WeakReference<Activity> activityRef;
    ReqInfo reqInfo;
    RenderSplashAdEventListener eventListener;
    AdRequestListener<IRenderSplashAdapter> listener;

    @Override
    public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IRenderSplashAdapter> requestListener) {
        this.reqInfo = reqInfo;
        this.listener = requestListener;
        Strategy.PlSpace plSpace = reqInfo.getPlSpace();
        // Same rule as the other requesters: only an ext "dp_open" value of 1 enables the retry.
        if (plSpace.ext != null) retryEnabled = plSpace.ext.optInt("dp_open", 0) == 1;
    }

    @Override
    public void setRenderSplashAdEventListener(@NonNull RenderSplashAdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setActivity(Activity activity) {
        // A WeakReference, so the requester does not by itself keep the activity alive. get()
        // returns null once the activity has been collected.
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void request() {
        // A fresh callback per request. It reaches this object's fields directly rather than
        // copying them.
        new AdRequestHandler(new GdtApiRequest(reqInfo, reqInfo.getReqId()), new RenderSplashCallback(this)).startRequest();
    }

    @NonNull
    @Override
    public String getTag() {
        return "render_splash_request_2";
    }

    @Override
    public void onRenderStart(View contentView) {
        Logger.log("gdt api render splash start ... ");
    }

    @Override
    public void onRenderFinished(View contentView) {
        Logger.log("gdt api render splash finish ...");
    }

    @Override
    public void onRenderError() {
        // Called by the callback when it has neither container nor activity, as well as by the
        // renderer.
        Logger.log("gdt api render splash error ...");
    }
}
