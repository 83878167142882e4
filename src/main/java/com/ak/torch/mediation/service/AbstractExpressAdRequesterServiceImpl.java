/*
 * Wraps a subclass's ad-source request so callers receive only usable express ads. init hands
 * onInit an inner listener, and the subclass reports its raw adapter list there. The inner
 * listener filters that list, then forwards either the kept adapters or a failure to the caller's
 * listener. Subclasses supply onInit and getAdSourceId, while init and getTag stay fixed here.
 */
package com.ak.torch.mediation.service;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.adsource.ExpressAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.mediation.adapter.AbstractExpressAdapterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * describe 信息流广告请求基类
 */

public abstract class AbstractExpressAdRequesterServiceImpl
        implements ExpressAdRequesterService {

    /**
     * Subclasses perform the actual request and must answer through the given listener, either
     * with a list of adapters or with a failure code and message.
     */
    protected abstract void onInit(@NonNull ReqInfo info,
                                   @NonNull AdRequestListener<List<AbstractExpressAdapterImpl>> listener);

    @Override
    public void init(@NonNull ReqInfo info, @NonNull final AdRequestListener<List<IExpressAdapter>> listener) {
        onInit(info, new AdRequestListener<List<AbstractExpressAdapterImpl>>() {
            @Override
            public void onRequestSuccess(@NonNull List<AbstractExpressAdapterImpl> responses) {

                // A fresh list typed to the caller's interface collects the kept adapters, since
                // the subclass's concrete-typed list cannot be handed on as this type.
                List<IExpressAdapter> iExpresses = new ArrayList<>();

                for (AbstractExpressAdapterImpl adapter : responses) {

                    // Null entries are dropped silently, without logging.
                    if (null == adapter) {
                        continue;
                    }

                    // An incomplete adapter is logged and skipped instead of failing the batch;
                    // for example, three responses with one incomplete give a list of two.
                    if (!adapter.isDataComplete()) {
                        Logger.debug("The data here are incomplete and may affect earnings");
                        continue;
                    }
                    iExpresses.add(adapter);
                }

                // An empty input, or one where every entry was rejected, becomes a failure, so the
                // caller never gets an empty success list.
                if (iExpresses.size() == 0) {
                    listener.onRequestFailed(ErrorCode.UNKNOWN_ERROR, "The data is incomplete");
                } else {
                    listener.onRequestSuccess(iExpresses);
                }
            }

            @Override
            public void onRequestFailed(int code, @NonNull String message) {
                // Failures from the subclass pass through with their code and message unchanged.
                listener.onRequestFailed(code, message);
            }
        });
    }

    @Override
    @NonNull
    public String getTag() {
        // For example, source id 7 gives "express_request_7".
        return "express_request_" + getAdSourceId();
    }

    protected abstract int getAdSourceId();
}
