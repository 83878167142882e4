/*
 * Requests semi-native ads and wraps each returned ad in a SemiNativeAdapter for the listener.
 * init must run before request, because request reads the reqInfo and the test values that init
 * stores. Request errors pass to the listener unchanged.
 */
package com.ak.torch.plakapi.seminative;

import android.support.annotation.NonNull;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdRequestCallback;
import com.ak.torch.apicomm.request.AdRequestHandler;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.adsource.SemiNativeAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plakapi.request.AdRequestTask;
import com.lucan.ajtools.annotations.AJService;

import java.util.ArrayList;
import java.util.List;

@AJService
public final class SemiNativeRequester implements AdRequestCallback, SemiNativeAdRequesterService {
    private ReqInfo reqInfo;
    /**
     * adNum, adType and adSize are filled in only from the request's test ad info; without it they
     * keep their field defaults.
     */
    private int adNum;
    private int adType;
    private String adSize = "";

    private AdRequestListener<List<ISemiNativeAdapter>> listener;
    private TorchVideoOption videoOption;

    @Override
    public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<ISemiNativeAdapter>> listener) {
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
    public void setVideoOption(TorchVideoOption videoOption) {
        this.videoOption = videoOption;
    }

    @Override
    public void request() {
        // The request id comes from reqInfo, and the count, type and size come from init.
        AdRequestTask adRequestTask = new AdRequestTask(reqInfo, reqInfo.getReqId(), adNum, adType, adSize);
        new AdRequestHandler(adRequestTask, this).startRequest();
    }

    @NonNull
    @Override
    public String getTag() {
        return "semi_request_1";
    }

    @Override
    public void onSuccess(List<AdBean> adList) {
        List<ISemiNativeAdapter> adapterList = new ArrayList<>();
        // One adapter is built per returned ad, in order; an empty list is reported as a success
        // with an empty adapter list.
        for (int i = 0; i < adList.size(); i++) {
            SemiNativeAdapter adapter = new SemiNativeAdapter(reqInfo, adList.get(i));
            adapterList.add(adapter);
        }
        listener.onRequestSuccess(adapterList);
    }

    @Override
    public void onRequestError(int errorCode, String errorMsg) {
        listener.onRequestFailed(errorCode, errorMsg);
    }
}
