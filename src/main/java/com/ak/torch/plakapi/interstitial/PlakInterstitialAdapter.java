/*
 * Wraps one loaded ad for the core. Identity getters read from the ad's AdFunction and TkBean, and
 * show() builds an InterstitialLayout and displays it at most once. onEvent forwards
 * package-install and download events for this ad to the download listener. The constructor
 * registers with the DownloadStateManager singleton, so events can arrive from then on. onEvent
 * calls the download listener directly for matching events, so setDownloadListener must come
 * before them, and setEventListener must come before show.
 */
package com.ak.torch.plakapi.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ak.torch.apicomm.download.DownloadStateManager;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.event.core.BroadcastEvent;
import com.ak.torch.base.event.core.EventData;
import com.ak.torch.base.event.system.PackageEvent;
import com.ak.torch.base.download.event.DownloadEvent;
import com.ak.torch.base.download.event.DownloadEventData;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;

/**
 * 插屏广告适配
 */
public final class PlakInterstitialAdapter implements DownloadStateManager.Listener, IInterstitialAdapter {
    private AdBean adData;
    private Activity activity;
    private TorchCoreDownloadListener<IInterstitialAdapter> downloadListener;
    private TorchCoreEventListener<IInterstitialAdapter> eventListener;
    /**
     * Set by the first show from either overload; later calls only log.
     */
    private boolean shown = false;

    /**
     * @param activity activity
     * @param adData   广告实体数据
     */
    public PlakInterstitialAdapter(Activity activity, AdBean adData) {
        this.adData = adData;
        this.activity = activity;
        DownloadStateManager.getInstance().addListener(this);
    }

    @Override
    @NonNull
    public final String getAdSourceSpaceId() {
        return adData.getAdFun().getAdSourceSpaceId();
    }

    @Override
    public final int getAdSourceId() {
        return 1;
    }

    @Override
    @NonNull
    public final String getTorchAdSpaceId() {
        return adData.getTKBean().getTorchSpaceId();
    }

    @Override
    @NonNull
    public final String getKey() {
        return adData.getAdFun().getAdKey();
    }

    @Override
    @NonNull
    public final TkBean getTkBean() {
        return adData.getTKBean();
    }

    @Override
    public final int getActionType() {
        return adData.getAdFun().getActionType();
    }

    @Override
    public final void onAdClosed() {

    }

    /**
     * 展示插屏广告
     */
    @Override
    public final void show() {
        if (!shown) {
            // Uses the activity given at construction. The layout captures the event listener as
            // it is now, so a listener set afterwards won't see this ad's clicks or close.
            new InterstitialLayout(activity, adData, eventListener, this).show();
            shown = true;
        } else {
            Logger.debug("");
        }
    }

    @Override
    public final void show(Activity activity) {
        if (!shown) {
            // Same as show() but with the supplied activity; both overloads share the shown flag,
            // so only the first call of either one displays the ad.
            new InterstitialLayout(activity, adData, eventListener, this).show();
            shown = true;
        } else {
            Logger.debug("");
        }
    }

    @Override
    public final void setDownloadListener(TorchCoreDownloadListener<IInterstitialAdapter> listener) {
        this.downloadListener = listener;
    }

    @Override
    public final void setEventListener(TorchCoreEventListener<IInterstitialAdapter> listener) {
        this.eventListener = listener;
    }

    @Override
    public final void onEvent(BroadcastEvent event, EventData data) {
        AdFunction adFunction = adData.getAdFun();
        // Install events carry an Intent payload, which is ignored unless it has both an action
        // and data.
        if (event instanceof PackageEvent) {
            Intent intent = (Intent) data.payload;
            if (intent == null) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getData() == null) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // For package broadcasts the data URI looks like package:com.example.app, and
                // getSchemeSpecificPart yields the package name, which is compared with the ad
                // action's app_pkg.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName.equals(adFunction.getAction().app_pkg)) {
                    this.downloadListener.onInstallCompleted(this, packageName);
                }
            }
        } else if (event instanceof DownloadEvent) {
            DownloadEventData downloadData = (DownloadEventData) data.payload;

            String url = downloadData.task.getUrl();
            String downloadUrl = adFunction.getDownloadUrl();
            // Download events are matched to this ad by comparing the task URL with the ad's
            // download URL; events for other ads are skipped.
            if (url.equals(downloadUrl)) {
                // Status codes map to callbacks: 2 start, 3 paused, 4 continued, 5 progress, 6
                // completed, 7 failed, and any other code is ignored. Paused and continued report
                // the task's own progress, while progress events use the event's progress value.
                switch (downloadData.status) {
                    case 5:
                        this.downloadListener.onDownloadProgress(this, downloadData.progress);
                        break;
                    case 6:
                        this.downloadListener.onDownloadCompleted(this);
                        break;
                    case 7:
                        this.downloadListener.onDownloadFailed(this, downloadData.errorCode, downloadData.errorMsg);
                        break;
                    case 3:
                        this.downloadListener.onDownloadPaused(this, downloadData.task.getProgress());
                        break;
                    case 2:
                        this.downloadListener.onDownloadStart(this);
                        break;
                    case 4:
                        this.downloadListener.onDownloadContinued(this, downloadData.task.getProgress());
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
