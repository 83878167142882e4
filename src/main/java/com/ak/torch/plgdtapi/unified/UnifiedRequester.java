/*
 * Requests unified ads through a GdtApiRequest run by an AdRequestHandler and turns each returned
 * AdBean into a UnifiedAdapter for the listener given in init. init must run before request.
 * setVideoOption must run before results arrive, because each adapter takes the video option when
 * it is built, and an unset option reaches the adapters as null. An empty-ad error is retried at
 * most once per instance when retry is enabled.
 */
package com.ak.torch.plgdtapi.unified;

import android.support.annotation.NonNull;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdRequestCallback;
import com.ak.torch.apicomm.request.AdRequestHandler;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.UnifiedAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plgdtapi.request.GdtApiRequest;
import com.lucan.ajtools.annotations.AJService;

import java.util.ArrayList;
import java.util.List;

@AJService
public final class UnifiedRequester implements AdRequestCallback, UnifiedAdRequesterService {

    private ReqInfo reqInfo;
    private TorchVideoOption videoOption;
    /**
     * With maxRetryCount at 1, the first empty-ad error sees 0 < 1 and retries, and a second sees
     * 1 < 1 and goes to the listener.
     */
    private int retryCount = 0, maxRetryCount = 1;//重试相关
    private boolean retryEnabled;             //是否开启重试机制
    private AdRequestListener<List<IUnifiedAdapter>> listener;

    @Override
    public void setVideoOption(TorchVideoOption torchVideoOption) {
        videoOption = torchVideoOption;
    }

    @Override
    public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<IUnifiedAdapter>> requestListener) {
        this.reqInfo = reqInfo;
        this.listener = requestListener;
        Strategy.PlSpace plSpace = reqInfo.getPlSpace();
        // Retry is enabled only when ext exists and its dp_open value is 1; a missing key reads as
        // 0.
        if (plSpace.ext != null) retryEnabled = plSpace.ext.optInt("dp_open", 0) == 1;
    }

    @Override
    public void request() {
        // Results come back to this instance, and a retry sends the same reqInfo and request id
        // again.
        new AdRequestHandler(new GdtApiRequest(reqInfo, reqInfo.getReqId()), this).startRequest();
    }

    @NonNull
    @Override
    public String getTag() {
        return "unified_request_2";
    }

    @Override
    public void onSuccess(List<AdBean> ads) {
        List<IUnifiedAdapter> adapters = new ArrayList<>();
        // One adapter per ad, in the order returned; an empty list still reaches onRequestSuccess,
        // as an empty list.
        for (int i = 0; i < ads.size(); i++) adapters.add(new UnifiedAdapter(ads.get(i), videoOption));
        listener.onRequestSuccess(adapters);
    }

    @Override
    public void onRequestError(int error, String err) {
        // Only the empty-ad code can retry, and retryCount is never reset here, so the single
        // retry covers the instance's whole life.
        if (error == ErrorCode.FUN_GDT_RANDER_ADEMPTY && retryCount < maxRetryCount && retryEnabled) {
            retryCount++;
            request();
            Logger.log("gdt api retry:" + retryCount);
        } else {
            listener.onRequestFailed(error, err);
        }
    }
}
