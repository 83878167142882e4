/*
 * Service entry for rendered splash ads. init stores the request info and listener and takes the
 * ad count, type and size from test ad info when present. The setters store the event listener and
 * a weak Activity reference. request sends an AdRequestTask whose result goes to a new
 * RenderSplashAdListener, which reads these fields directly, so they must be set before the
 * response arrives. The render callbacks only log.
 */
package com.ak.torch.plakapi.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.apicomm.request.AdRequestHandler;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.listener.ITorchRenderSplashRenderListener;
import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plakapi.request.AdRequestTask;
import com.lucan.ajtools.annotations.AJService;

import java.lang.ref.WeakReference;

@AJService
public final class RenderSplashRequester implements ITorchRenderSplashRenderListener,
        RenderSplashRequesterService {
    /**
     * Package-private so RenderSplashAdListener can read them. eventListener and activityRef stay
     * null unless their setters are called.
     */
    ReqInfo reqInfo;
    AdRequestListener<IRenderSplashAdapter> listener;
    RenderSplashAdEventListener eventListener;
    private int adNum;
    private int adType;
    private String adSize = "";
    /**
     * Weak, so the requester does not keep the Activity reachable; the listener treats a cleared
     * reference as having no Activity.
     */
    WeakReference<Activity> activityRef;

    @Override
    public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IRenderSplashAdapter> listener) {
        this.reqInfo = reqInfo;
        this.listener = listener;
        TestAdInfo testAdInfo = reqInfo.getTestAdInfo();
        if (testAdInfo != null) {
            adNum = testAdInfo.getTestAdNum();
            adType = testAdInfo.getTestAdType();
            adSize = testAdInfo.getTestAdSize();
        }

    }

    @Override
    public void setRenderSplashAdEventListener(@NonNull RenderSplashAdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }


    @Override
    public void request() {
        AdRequestTask adRequestTask = new AdRequestTask(reqInfo, reqInfo.getReqId(), adNum, adType, adSize);
        new AdRequestHandler(adRequestTask, new RenderSplashAdListener(this)).startRequest();
    }

    @NonNull
    @Override
    public String getTag() {
        return "render_splash_request_1";
    }

    @Override
    public void onRenderStart(View impView) {
        Logger.log("ak render splash start ...");
    }

    @Override
    public void onRenderFinished(View impView) {
        Logger.log("ak render splash finish ...");
    }

    @Override
    public void onRenderError() {
        Logger.log("ak render splash error ...");
    }
}
