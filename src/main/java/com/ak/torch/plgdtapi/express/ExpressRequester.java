/*
 * Serves express ad requests by running a semi-native request with the same ReqInfo and wrapping
 * each returned semi-native adapter as an express adapter. init must be called before request,
 * because both callbacks forward to the stored listener and read reqInfo.
 */
package com.ak.torch.plgdtapi.express;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.adsource.ExpressAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plgdtapi.semi.SemiNativeAdRequester;
import com.lucan.ajtools.annotations.AJService;

import java.util.ArrayList;
import java.util.List;

@AJService
public final class ExpressRequester implements ExpressAdRequesterService,AdRequestListener {


    private ReqInfo reqInfo;
    private AdRequestListener<List<IExpressAdapter>> listener;


    @Override
    public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<IExpressAdapter>> requestListener) {
        this.listener = requestListener;
        this.reqInfo = reqInfo;
    }

    @Override
    public void request() {

        // A new requester is created per call, with this object as its listener, so its results
        // arrive in the two callbacks below.
        SemiNativeAdRequester requester = new SemiNativeAdRequester();
        requester.init(this.reqInfo,this);
        requester.request();
    }

    @Override
    @NonNull
    public String getTag() {
        return "express_request_2";
    }

    @Override
    public void onRequestFailed(int code, @NonNull String msg) {
        // Failure codes and messages pass through unchanged.
        this.listener.onRequestFailed(code,msg);

    }

    /**
     * result must be a List of ISemiNativeAdapter or the cast fails. An empty list is passed on as an
     * empty express list.
     */
    @Override
    public void onRequestSuccess(@NonNull Object result) {

        List<ISemiNativeAdapter> iSemiNativeAdapters = (List<ISemiNativeAdapter>) result;
        List<IExpressAdapter> iExpressAdapters=new ArrayList<>();
        for (int i = 0; i < iSemiNativeAdapters.size(); i++) {

            ISemiNativeAdapter iSemiNativeAdapter = iSemiNativeAdapters.get(i);
            // Every wrapper gets the same size, taken from reqInfo at callback time.
            iExpressAdapters.add(new SemiNativeExpressAdapter(iSemiNativeAdapter,this.reqInfo.getExpressAdSize()));
        }
        this.listener.onRequestSuccess(iExpressAdapters);

    }


}
