/*
 * Loads one interstitial ad. init stores the request info and listener and copies any test-ad
 * parameters, setContext supplies the activity, and request() hands an AdRequestTask to
 * AdRequestHandler with this class as the callback. onSuccess keeps only the first ad and rejects
 * it when it has no content image; otherwise it wraps the ad in a PlakInterstitialAdapter for the
 * listener. Every failure is routed through onRequestError. setContext must run before the success
 * callback, since the adapter takes whatever activity is stored at that moment.
 */
package com.ak.torch.plakapi.interstitial;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdRequestCallback;
import com.ak.torch.apicomm.request.AdRequestHandler;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.adsource.InterstitialAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plakapi.request.AdRequestTask;
import com.lucan.ajtools.annotations.AJService;

import java.util.List;

/**
 * 插屏广告加载
 */
@AJService
public final class InterstitialRequester implements AdRequestCallback, InterstitialAdRequesterService {
    private AdRequestListener<IInterstitialAdapter> requestListener;
    private ReqInfo reqInfo;
    private Activity activity;
    private AdBean adData;
    /**
     * These test values keep their defaults when the request carries no TestAdInfo, and they are
     * passed unchanged to AdRequestTask.
     */
    private int testAdNum;
    private int testAdType;
    private String testAdSize = "";

    /**
     * @param reqInfo         请求的汇总信息
     * @param requestListener 加载成功、失败的回调
     */
    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IInterstitialAdapter> requestListener) {
        this.requestListener = requestListener;
        this.reqInfo = reqInfo;
        TestAdInfo testAdInfo = reqInfo.getTestAdInfo();
        if (testAdInfo != null) {
            this.testAdNum = testAdInfo.getTestAdNum();
            this.testAdType = testAdInfo.getTestAdType();
            this.testAdSize = testAdInfo.getTestAdSize();
        }
    }

    /**
     * api 加载入口
     */
    @Override
    public final void request() {
        // The request id doubles as the task's key.
        AdRequestTask adRequestTask = new AdRequestTask(reqInfo, reqInfo.getReqId(), testAdNum, testAdType, testAdSize);
        new AdRequestHandler(adRequestTask, this).startRequest();
    }

    @Override
    public final void onSuccess(List<AdBean> adDataList) {
        if (adDataList != null && adDataList.size() > 0) {
            this.adData = adDataList.get(0);
            // InterstitialLayout displays the content image, so an ad lacking one is reported as
            // an empty-ad error instead of a success.
            if (TextUtils.isEmpty(this.adData.getAdFun().getContentImg())) {
                onRequestError(ErrorCode.FUN_AK_RANDER_ADEMPTY, "content img  is null");
            } else {
                PlakInterstitialAdapter interstitialAdapter = new PlakInterstitialAdapter(this.activity, this.adData);
                if (requestListener != null) {
                    requestListener.onRequestSuccess(interstitialAdapter);
                }
            }

        } else {
            // A null or empty list gets the same empty-ad code with a different message.
            onRequestError(ErrorCode.FUN_AK_RANDER_ADEMPTY, "result  is null");
        }
    }

    @Override
    public final void onRequestError(int errorCode, String errorMsg) {
        if (this.requestListener != null) {
            this.requestListener.onRequestFailed(errorCode, errorMsg);
        }
    }

    @NonNull
    @Override
    public final String getTag() {
        return "interstitial_request1";
    }

    @Override
    public final void setContext(Activity activity) {
        this.activity = activity;
    }
}
