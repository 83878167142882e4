/*
 * Wraps a loaded splash ad so the core can track and observe it. The constructor builds a TkBean
 * from the request info and the ad's interaction type. It also registers a CsjDownloadListener and
 * this adapter as the ad's interaction listener, so the SDK drives the callbacks below. The
 * getters for ids and key delegate to that TkBean. Click, show, skip and time-over callbacks are
 * forwarded to the RenderSplashAdEventListener. The adShown and timedOut flags keep show reporting
 * to once per display and stop a skip from closing again after time-over.
 */
package com.ak.torch.plcsjsdk.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.plcsjsdk.CsjDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.WeakReference;

final class SplashAdapter implements IRenderSplashAdapter, TTSplashAd.AdInteractionListener {

    private final ViewGroup container;
    private final RenderSplashAdEventListener eventListener;
    private boolean adShown = false;
    private boolean timedOut = false;
    /**
     * Held weakly so the adapter does not keep the Activity alive; clicks are dropped once it is
     * collected.
     */
    private WeakReference<Activity> activityRef;
    private TkBean tkBean;
    private CsjDownloadListener downloadListener;

    SplashAdapter(Activity activity, ReqInfo info, TTSplashAd ttSplashAd, RenderSplashAdEventListener eventListener,
                  ViewGroup container) {
        this.activityRef = new WeakReference<>(activity);
        tkBean = TkBean.buildTkBean(info, ttSplashAd.getInteractionType(), 0);
        this.eventListener = eventListener;
        this.container = container;

        // Created here with no core listener attached; setDownLoadListener attaches one later
        // through setListeners.
        downloadListener = new CsjDownloadListener(tkBean);
        ttSplashAd.setDownloadListener(downloadListener);
        ttSplashAd.setSplashInteractionListener(this);
    }

    @NonNull
    @Override
    public String getAdSourceSpaceId() {
        return tkBean.getAdSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return tkBean.getPlatformId();
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return tkBean.getTorchSpaceId();
    }

    @NonNull
    @Override
    public String getKey() {
        return tkBean.getKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        return tkBean;
    }

    @Override
    public int getActionType() {
        return 0;
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public String getLinkedUrl() {
        return null;
    }

    @Override
    public final void setDownLoadListener(@NonNull TorchCoreDownloadListener<IRenderSplashAdapter> listener) {
        downloadListener.setListeners(listener, this);
    }

    @Override
    public final void onAdClicked(View view, int type) {
        // A click is forwarded only while both the listener and the Activity still exist.
        if (hasEventListener() && activityRef != null && activityRef.get() != null) {
            eventListener.onAdClick(activityRef.get(), container);
        }
    }

    @Override
    public final void onAdShow(View view, int type) {
        // Repeated show callbacks are ignored until skip or time-over resets adShown.
        if (hasEventListener() && !adShown) {
            eventListener.onAdShowed(container);
            adShown = true;
        }
    }

    @Override
    public final void onAdSkip() {
        // Once time-over has closed the ad, a later skip does not send a second close.
        if (hasEventListener() && !timedOut) {
            adShown = false;
            eventListener.onAdClose();
        }
    }

    @Override
    public final void onAdTimeOver() {
        if (hasEventListener()) {
            // Set before the close event so any skip arriving afterwards is filtered out.
            timedOut = true;
            adShown = false;
            eventListener.onAdClose();
        }
    }

    private boolean hasEventListener() {
        return eventListener != null;
    }

}
