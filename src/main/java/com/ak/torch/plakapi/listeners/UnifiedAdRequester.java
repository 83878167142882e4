/*
 * Requests unified ads by running an AdRequestTask through an AdRequestHandler, then wraps each
 * returned AdBean in a UnifiedAdapter and passes the list to the listener. init must run before
 * request, because request reads the stored ReqInfo and test-ad values. A video option set before
 * success is handed to every adapter in that batch. Errors go straight to the listener's failure
 * callback.
 */
package com.ak.torch.plakapi.listeners;

import android.support.annotation.NonNull;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdRequestCallback;
import com.ak.torch.apicomm.request.AdRequestHandler;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.UnifiedAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plakapi.request.AdRequestTask;
import com.lucan.ajtools.annotations.AJService;

import java.util.ArrayList;
import java.util.List;

@AJService
public final class UnifiedAdRequester implements AdRequestCallback,
        UnifiedAdRequesterService {

    /**
     * Both stay 0, and testAdSize stays empty, when the request carries no test-ad info.
     */
    private int testAdNum, testAdType;

    private String testAdSize = "";

    private AdRequestListener<List<IUnifiedAdapter>> listener;

    private ReqInfo reqInfo;

    private TorchVideoOption videoOption;

    @Override
    public final void init(@NonNull ReqInfo reqInfo,
                           @NonNull AdRequestListener<List<IUnifiedAdapter>> listener) {
        this.reqInfo = reqInfo;
        this.listener = listener;
        TestAdInfo testAdInfo = reqInfo.getTestAdInfo();
        if (testAdInfo != null) {
            this.testAdNum = testAdInfo.getTestAdNum();
            this.testAdType = testAdInfo.getTestAdType();
            this.testAdSize = testAdInfo.getTestAdSize();
        }
    }

    @Override
    public final void setVideoOption(TorchVideoOption option) {
        this.videoOption = option;
    }

    @Override
    public final void request() {
        // Calling request before init throws a NullPointerException here, because reqInfo is still
        // null.
        AdRequestHandler adRequestHandler = new AdRequestHandler(new AdRequestTask(reqInfo,
                reqInfo.getReqId(), testAdNum, testAdType, testAdSize), this);
        adRequestHandler.startRequest();
    }

    @Override
    @NonNull
    public final String getTag() {
        return "unified_request_1";
    }

    @Override
    public final void onSuccess(List<AdBean> adBeans) {
        List<IUnifiedAdapter> ads = new ArrayList<>();
        // Each adapter takes the videoOption current at this moment, so a later setVideoOption
        // does not reach ads already wrapped. An empty bean list still reports success, with an
        // empty list.
        for (int i = 0; i < adBeans.size(); i++) {
            ads.add(new UnifiedAdapter(adBeans.get(i), videoOption));
        }
        this.listener.onRequestSuccess(ads);
    }

    @Override
    public final void onRequestError(int code, String error) {
        listener.onRequestFailed(code, error);
    }
}
