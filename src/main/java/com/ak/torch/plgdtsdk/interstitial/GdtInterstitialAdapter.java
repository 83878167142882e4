/*
 * Wraps a loaded interstitial ad for the framework and ties its cleanup to the activity it was
 * created for. The constructor keeps that activity only weakly, registers this adapter for
 * application-wide lifecycle callbacks, and builds tracking data carrying the ad's eCPM. The
 * notify methods forward show, click and close to the event listener; closing or destroying the
 * owning activity unregisters the callbacks, and only destruction also destroys the ad.
 */
package com.ak.torch.plgdtsdk.interstitial;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.lang.ref.WeakReference;

public final class GdtInterstitialAdapter implements Application.ActivityLifecycleCallbacks, IInterstitialAdapter {
    private final UnifiedInterstitialAD adObject;
    private final ReqInfo reqInfo;
    private final TkBean tkBean;
    /**
     * Weak so that this adapter, held by the application through its callback registration, does
     * not keep the activity alive after it finishes.
     */
    private WeakReference<Activity> activityRef;
    private TorchCoreEventListener<IInterstitialAdapter> eventListener;

    public GdtInterstitialAdapter(Activity activity, @NonNull UnifiedInterstitialAD unifiedInterstitialAD, @NonNull ReqInfo reqInfo) {
        this.adObject = unifiedInterstitialAD;
        this.reqInfo = reqInfo;
        this.activityRef = new WeakReference<>(activity);
        // The activity is dereferenced right away, so it must be non-null here or the constructor
        // throws.
        this.activityRef.get().getApplication().registerActivityLifecycleCallbacks(this);
        tkBean = TkBean.buildTkBean(this.reqInfo, getActionType(), 0);
        // The eCPM is read once at construction; later changes on the ad object are not reflected
        // in tkBean.
        tkBean.setEcpm(this.adObject.getECPM());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Lifecycle callbacks arrive for every activity in the application. Only the one that
        // created the ad unregisters this adapter and destroys the ad.
        if (activity == activityRef.get()) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (adObject != null) {
                adObject.destroy();
            }
        }
    }

    @Override
    @NonNull
    public String getAdSourceSpaceId() {
        return reqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return SDKConfig.PL_GDT_SDK;
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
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

    public void notifyAdShow() {
        if (eventListener != null) {
            eventListener.onAdSourceAdShow(this);
            // A single show is reported twice, first for the ad source and then for the root view.
            eventListener.onRootViewAdShow(this);
        }
    }

    public void notifyAdClose() {
        if (eventListener != null) {
            eventListener.onAdClose(this);
        }
        // Closing unregisters the callbacks but leaves the ad object alive; if the activity was
        // already collected, nothing is unregistered here.
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void show() {
        // If the activity has been collected, the ad receives null; show(Activity) lets the caller
        // supply an activity instead.
        adObject.show(activityRef.get());
    }

    @Override
    public void show(Activity activity) {
        adObject.show(activity);
    }

    @Override
    public void setDownloadListener(TorchCoreDownloadListener<IInterstitialAdapter> torchCoreDownloadListener) {

    }

    @Override
    public void setEventListener(TorchCoreEventListener<IInterstitialAdapter> torchCoreEventListener) {
        eventListener = torchCoreEventListener;
    }

    public void notifyAdClick() {
        if (eventListener != null) {
            // Only the adapter is passed; the three remaining click details are null.
            eventListener.onAdClick(this, null, null, null);
        }
    }
}
