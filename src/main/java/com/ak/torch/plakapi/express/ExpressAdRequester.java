/*
 * Adapts semi-native ad requests into template-ad results. init stores the request info and the
 * listener. request starts a SemiNativeRequester with this object as its listener. Each
 * semi-native adapter it returns is wrapped in an ExpressAdapterImpl sized from the request, and
 * the list goes to the stored listener. Failures pass through unchanged. init must run before
 * request, because request and onRequestSuccess both read the stored fields.
 */
package com.ak.torch.plakapi.express;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.adsource.ExpressAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.plakapi.seminative.SemiNativeRequester;
import com.lucan.ajtools.annotations.AJService;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板广告请求类( TK 请求类)
 */
@AJService
public final class ExpressAdRequester implements ExpressAdRequesterService, AdRequestListener {

    private ReqInfo reqInfo;
    private AdRequestListener<List<IExpressAdapter>> listener;

    /**
     * 初始化请求参数
     */
    @Override
    public final void init(@NonNull ReqInfo requestInfo, @NonNull AdRequestListener<List<IExpressAdapter>> listener) {
        this.listener = listener;
        this.reqInfo = requestInfo;
    }

    /**
     * 开始
     */
    @Override
    public final void request() {
        // A new requester is built on each call, so repeated requests share no state; its results
        // come back through this object's own callbacks.
        SemiNativeRequester apiRequester = new SemiNativeRequester();
        apiRequester.init(reqInfo, this);
        apiRequester.request();
    }

    @Override
    public final void onRequestSuccess(@NonNull Object result) {
        @SuppressWarnings("unchecked")
        List<ISemiNativeAdapter> list = (List<ISemiNativeAdapter>) result;
        // The wrapped list keeps the order of the semi-native list. An empty list yields an empty
        // result that is still reported as a success.
        List<IExpressAdapter> expressAdapters = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            expressAdapters.add(
                    new ExpressAdapterImpl(
                            list.get(i),
                            reqInfo.getExpressAdSize()
                    )
            );
        }
        listener.onRequestSuccess(expressAdapters);
    }

    @Override
    public final void onRequestFailed(int errorCode, @NonNull String errorMsg) {
        listener.onRequestFailed(errorCode, errorMsg);
    }


    /**
     * 接口 tag
     */
    @Override
    @NonNull
    public final String getTag() {
        return "express_request_1";
    }
}
