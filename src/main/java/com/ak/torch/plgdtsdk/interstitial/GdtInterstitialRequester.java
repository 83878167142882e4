/*
 * Requests one interstitial ad from the SDK and acts as its listener for both loading and later
 * events. setContext must supply the activity, and init the ReqInfo, before request, because the
 * tasks build the ad from both. onADReceive wraps the loaded ad in an adapter. Exposure, click and
 * close callbacks are then forwarded to that adapter.
 */
package com.ak.torch.plgdtsdk.interstitial;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.adsource.InterstitialAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

@AJService
public final class GdtInterstitialRequester implements InterstitialAdRequesterService, UnifiedInterstitialADListener {
    /**
     * These three fields are package-private so LoadInterstitialTask can read the activity and
     * reqInfo and store the ad in adObject.
     */
    Activity activity;
    UnifiedInterstitialAD adObject;
    ReqInfo reqInfo;
    private GdtInterstitialAdapter adapter;

    private AdRequestListener<IInterstitialAdapter> listener;

    @Override
    public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IInterstitialAdapter> requestObserver) {
        this.reqInfo = reqInfo;
        this.listener = requestObserver;
    }

    @Override
    public void request() {
        MainThreadRunner.call(new InitGdtSdkTask(this))
                .continueWith(new LoadInterstitialTask(this));
    }

    @Override
    public void setContext(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public String getTag() {
        return "interstitial_request6";
    }

    @Override
    public void onADReceive() {
        // The adapter is built here, only when a listener is set; onADExposure, onADClicked and
        // onADClosed reach it through the adapter field.
        if (listener != null) {
            adapter = new GdtInterstitialAdapter(activity, adObject, reqInfo);
            listener.onRequestSuccess(adapter);
        }
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        if (listener != null) {
            listener.onRequestFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        adapter.notifyAdShow();
    }

    @Override
    public void onADClicked() {
        adapter.notifyAdClick();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        adapter.notifyAdClose();
    }
}
