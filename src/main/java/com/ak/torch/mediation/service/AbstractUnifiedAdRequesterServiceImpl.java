/*
 * Screens a subclass's batch of unified ads before handing them to the caller. init passes onInit
 * an inner listener that receives the raw adapter list. It drops null and incomplete adapters,
 * then reports the rest as success, or a failure when none remain. Subclasses implement onInit and
 * getAdSourceId, while the filtering and tag format are fixed here.
 */
package com.ak.torch.mediation.service;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.UnifiedAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.mediation.adapter.AbstractUnifiedAdapterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * describe 统一信息流广告
 */

public abstract class AbstractUnifiedAdRequesterServiceImpl
        implements UnifiedAdRequesterService {

    /**
     * Subclasses carry out the request and must answer through the listener with a list of
     * adapters or with a failure code and message.
     */
    protected abstract void onInit(@NonNull ReqInfo info,
                                   @NonNull AdRequestListener<List<AbstractUnifiedAdapterImpl>> listener);

    @Override
    public void init(@NonNull ReqInfo info, @NonNull final AdRequestListener<List<IUnifiedAdapter>> listener) {
        onInit(info, new AdRequestListener<List<AbstractUnifiedAdapterImpl>>() {
            @Override
            public void onRequestSuccess(@NonNull List<AbstractUnifiedAdapterImpl> responses) {

                // Kept adapters go into a new list of the caller's interface type, because the
                // concrete-typed input list cannot be forwarded as that type.
                List<IUnifiedAdapter> iUnifiedAdapters = new ArrayList<>();

                for (AbstractUnifiedAdapterImpl adapter : responses) {

                    // Null entries are dropped silently.
                    if (null == adapter) {
                        continue;
                    }

                    // An incomplete adapter is logged and left out while the loop continues; for
                    // example, five responses with one incomplete yield four.
                    if (!adapter.isDataComplete()) {
                        Logger.debug("The data here are incomplete and may affect earnings");
                        continue;
                    }
                    iUnifiedAdapters.add(adapter);
                }

                // An empty or fully rejected input is reported as ErrorCode.UNKNOWN_ERROR, so
                // success always carries at least one adapter.
                if (iUnifiedAdapters.size() == 0) {
                    listener.onRequestFailed(ErrorCode.UNKNOWN_ERROR, "The data is incomplete");
                } else {
                    listener.onRequestSuccess(iUnifiedAdapters);
                }
            }

            @Override
            public void onRequestFailed(int code, @NonNull String message) {
                // Failures from the subclass reach the caller unchanged.
                listener.onRequestFailed(code, message);
            }
        });
    }

    @Override
    @NonNull
    public String getTag() {
        // For example, source id 9 gives "unified_request_9".
        return "unified_request_" + getAdSourceId();
    }

    protected abstract int getAdSourceId();
}
