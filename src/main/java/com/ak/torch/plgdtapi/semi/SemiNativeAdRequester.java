/*
 * Requests semi-native ads through a GdtApiRequest run by an AdRequestHandler and reports the
 * outcome to the listener given in init. init must run first, since request and both callbacks
 * read reqInfo and requestListener. Each returned AdBean becomes one SemiNativeAdapter. An
 * empty-ad error is retried once when the placement's ext enables it, and every other error goes
 * straight to the listener.
 */
package com.ak.torch.plgdtapi.semi;

import android.support.annotation.NonNull;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdRequestCallback;
import com.ak.torch.apicomm.request.AdRequestHandler;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.adsource.SemiNativeAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plgdtapi.request.GdtApiRequest;
import com.lucan.ajtools.annotations.AJService;

import java.util.ArrayList;
import java.util.List;

/**
 * 半屏原生
 */
@AJService
public final class SemiNativeAdRequester implements AdRequestCallback, SemiNativeAdRequesterService {

    /**
     * With maxRetryCount at 1, one instance retries at most once: the first empty-ad error sees 0
     * < 1 and retries, and a second sees 1 < 1 and fails.
     */
    private int retryCount = 0, maxRetryCount = 1;//重试相关
    private boolean retryEnabled;             //是否开启重试机制
    private ReqInfo reqInfo;
    private AdRequestListener<List<ISemiNativeAdapter>> requestListener;

    @Override
    public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<ISemiNativeAdapter>> requestListener) {
        this.reqInfo = reqInfo;
        this.requestListener = requestListener;
        Strategy.PlSpace plSpace = reqInfo.getPlSpace();
        // Retry stays off when ext is null, and also when dp_open is missing (read as 0) or holds
        // any value other than 1.
        if (plSpace.ext != null) retryEnabled = plSpace.ext.optInt("dp_open", 0) == 1;
    }

    @Override
    public void setVideoOption(TorchVideoOption torchVideoOption) {
    }

    @Override
    public void request() {
        // This instance is the callback, so results arrive in onSuccess or onRequestError; a retry
        // sends the same reqInfo and request id again.
        new AdRequestHandler(new GdtApiRequest(reqInfo, reqInfo.getReqId()), this).startRequest();
    }

    @NonNull
    @Override
    public String getTag() {
        return "semi_request_2";
    }

    @Override
    public void onSuccess(List<AdBean> ads) {
        List<ISemiNativeAdapter> adapters = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) adapters.add(new SemiNativeAdapter(reqInfo, ads.get(i)));
        requestListener.onRequestSuccess(adapters);
    }

    @Override
    public void onRequestError(int error, String err) {
        // Only the empty-ad error code can trigger a retry; retryCount is never reset here, so the
        // limit holds for the whole life of the instance.
        if (error == ErrorCode.FUN_GDT_RANDER_ADEMPTY && retryCount < maxRetryCount && retryEnabled) {
            retryCount++;
            request();
            Logger.log("gdt api retry:" + retryCount);
        } else {
            requestListener.onRequestFailed(error, err);
        }
    }
}
