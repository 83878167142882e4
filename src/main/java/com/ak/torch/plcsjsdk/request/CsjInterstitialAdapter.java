/*
 * Wraps one express interstitial ad: it starts rendering at construction, forwards the SDK's
 * interaction events to the core event listener, and displays only after a successful render. A
 * one-count latch joins the render callbacks to show. show waits for onRenderSuccess or
 * onRenderFail, then posts a ShowAdTask to the main thread, unless the render failed or the ad was
 * already dismissed. Download callbacks pass through a CsjDownloadListener built from the tracking
 * bean. Events arriving before setEventListener is called are dropped.
 */
package com.ak.torch.plcsjsdk.request;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.plcsjsdk.CsjActionUtil;
import com.ak.torch.plcsjsdk.CsjDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public final class CsjInterstitialAdapter implements IInterstitialAdapter,
        TTNativeExpressAd.AdInteractionListener {

    private Activity activity;

    private ReqInfo reqInfo;

    private TkBean tkBean;

    private CsjDownloadListener downloadListener;

    private TorchCoreEventListener<IInterstitialAdapter> eventListener;

    TTNativeExpressAd expressAd;

    private boolean destroyed = false;

    /**
     * Written by the render callbacks and read in show after await. The latch's countDown and
     * await make the written value visible to the waiting thread.
     */
    private boolean renderSuccess = false;

    /**
     * With a count of 1, the first render callback releases every waiter. A later callback leaves
     * the count at zero but can still change renderSuccess.
     */
    private CountDownLatch renderLatch = new CountDownLatch(1);

    public CsjInterstitialAdapter(Activity context, TTNativeExpressAd ad, ReqInfo reqInfo) {
        this.expressAd = ad;
        this.reqInfo = reqInfo;
        this.activity = context;
        // The tracking bean is built from the request, the ad's interaction type and a fixed 0.
        tkBean = CsjActionUtil.buildTkBean(this.reqInfo, expressAd.getInteractionType(), 0);
        ad.setExpressInteractionListener(this);
        // Rendering begins in the constructor, once the listener that takes its result is set, so
        // show() can run long after it.
        ad.render();
        downloadListener = new CsjDownloadListener(tkBean);
        ad.setDownloadListener(downloadListener);
    }

    @Override
    @NonNull
    public final String getAdSourceSpaceId() {
        return reqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @Override
    public final int getAdSourceId() {
        return SDKConfig.PL_CSJ_SDK;
    }

    @Override
    @NonNull
    public final String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @Override
    @NonNull
    public final String getKey() {
        return tkBean.getKey();
    }

    @Override
    @NonNull
    public final TkBean getTkBean() {
        return tkBean;
    }

    @Override
    public final int getActionType() {
        // The ad's interaction type is mapped to a core action type by CsjActionUtil.
        return CsjActionUtil.toActionType(expressAd.getInteractionType());
    }

    @Override
    public final void onAdClosed() {
        if (eventListener != null) {
            eventListener.onAdClose(this);
        }
    }

    @Override
    public final void onAdClicked(View view, int i) {
        if (eventListener != null) {
            eventListener.onAdClick(this, view, null, null);
        }
    }

    @Override
    public final void onAdShow(View view, int i) {
        // A single SDK show event is reported both as an ad-source show and as a root-view show.
        if (eventListener != null) {
            eventListener.onAdSourceAdShow(this);
            eventListener.onRootViewAdShow(this);
        }
    }

    @Override
    public final void onRenderFail(View view, String msg, int code) {
        // A failed render also counts the latch down, so show stops waiting and returns instead of
        // blocking for good.
        renderSuccess = false;
        renderLatch.countDown();
    }

    @Override
    public final void onRenderSuccess(View view, float width, float height) {
        renderSuccess = true;
        renderLatch.countDown();
    }

    @Override
    public final void onAdDismiss() {
        if (eventListener != null) {
            eventListener.onAdClose(this);
        }
        // After a dismiss the ad is destroyed, and the flag makes any later show return without
        // displaying.
        expressAd.destroy();
        destroyed = true;
    }

    @Override
    public final void show() {
        show(activity);
    }

    @Override
    public final void show(final Activity activity) {
        // The SDK reports the render result on the main thread, so a main-thread caller must not
        // wait for it there: the wait then runs on a background thread.
        if (renderLatch.getCount() > 0 && Looper.myLooper() == Looper.getMainLooper()) {
            MainThreadRunner.callInBackground(new Callable<Object>() {
                @Override
                public Object call() {
                    show(activity);
                    return null;
                }
            });
            return;
        }
        try {
            // Waits with no timeout until one of the render callbacks arrives.
            renderLatch.await();
            if (!renderSuccess) {
                Logger.log("csj interstitial  render failed");
                return;
            }
            if (this.destroyed) {
                Logger.log("csj interstitial  ad already destroy");
                return;
            }
            // The display itself runs on the main thread, while the wait above happens on the
            // caller's thread, or on a background thread for a main-thread caller.
            MainThreadRunner.call(new ShowAdTask(this, activity));
        } catch (Throwable e) {
            Logger.log(e.getMessage());

        }
    }

    @Override
    public final void setDownloadListener(TorchCoreDownloadListener<IInterstitialAdapter> downloadListener) {
        // Core download events will carry this adapter.
        this.downloadListener.setListeners(downloadListener, this);
    }

    @Override
    public final void setEventListener(TorchCoreEventListener<IInterstitialAdapter> eventListener) {
        this.eventListener = eventListener;
    }
}
