/*
 * Loads express ads for one request and reports them as adapters. init must run before request,
 * because it stores the request info and the listener that the load callbacks use. request chains
 * InitGdtSdkTask and LoadExpressTask, both built with this requester and started through the
 * main-thread runner; results come back through onLoadSuccess or onNoAD.
 */
package com.ak.torch.plgdtsdk.express;

import android.support.annotation.NonNull;

import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.adsource.ExpressAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

@AJService
public final class GdtExpressRequester implements ExpressAdRequesterService, NativeExpressAD2.AdLoadListener {
    ReqInfo reqInfo;
    NativeExpressAD2 expressAD;
    private AdRequestListener<List<IExpressAdapter>> listener;
    private List<IExpressAdapter> adapters;

    @Override
    public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<IExpressAdapter>> requestObserver) {
        this.listener = requestObserver;
        this.reqInfo = reqInfo;
    }

    @Override
    public void request() {
        MainThreadRunner.call(new InitGdtSdkTask(this))
                .continueWith(new LoadExpressTask(this));
    }

    @NonNull
    @Override
    public String getTag() {
        return "express_request_6";
    }

    @Override
    public void onNoAD(AdError adError) {
        if (listener != null) {
            listener.onRequestFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onLoadSuccess(List<NativeExpressADData2> list) {
        // A null or empty result is reported as a failure with a framework error code, through the
        // same path as onNoAD.
        if (list == null || list.isEmpty()) {
            onNoAD(new AdError(ErrorCode.FUN_GDT_REQ_RET_FAILURE, "GDTSdkExpressRequestAdapter req load no ad"));
            return;
        }
        // A new list is made per load, replacing any earlier result.
        adapters = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NativeExpressADData2 ad = list.get(i);
            // Each adapter gets its position in the list, for example the third ad gets 2, which
            // goes into its tracking data.
            ExpressAdapter expressAdapter = new ExpressAdapter(reqInfo, ad, i);
            adapters.add(expressAdapter);
        }
        if (listener != null) {
            listener.onRequestSuccess(adapters);
        }
    }
}
