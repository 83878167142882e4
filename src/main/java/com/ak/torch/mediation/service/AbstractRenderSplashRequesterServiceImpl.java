/*
 * Forwards a subclass's render-splash request result to the caller's listener. onInit receives an
 * inner listener that checks the single adapter with isDataComplete. An incomplete adapter is
 * logged and reported as ErrorCode.UNKNOWN_ERROR, and a complete one is forwarded as success.
 * Subclasses provide onInit and getAdSourceId.
 */
package com.ak.torch.mediation.service;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.mediation.adapter.AbstractRenderSplashAdapterImpl;

public abstract class AbstractRenderSplashRequesterServiceImpl implements RenderSplashRequesterService {
    /**
     * Subclasses run the request and must answer through the listener with one adapter or a
     * failure code and message.
     */
    protected abstract void onInit(@NonNull ReqInfo info, @NonNull AdRequestListener<AbstractRenderSplashAdapterImpl> listener);

    @Override
    public void init(@NonNull ReqInfo info, @NonNull final AdRequestListener<IRenderSplashAdapter> listener) {
        onInit(info, new AdRequestListener<AbstractRenderSplashAdapterImpl>() {
            @Override
            public void onRequestSuccess(@NonNull AbstractRenderSplashAdapterImpl adapter) {
                // The adapter is dereferenced directly, so a subclass must pass a non-null adapter
                // here.
                if (!adapter.isDataComplete()) {
                    Logger.debug("The data here are incomplete and may affect earnings");
                    listener.onRequestFailed(ErrorCode.UNKNOWN_ERROR, "The data is incomplete");
                } else {
                    listener.onRequestSuccess(adapter);
                }
            }

            @Override
            public void onRequestFailed(int code, @NonNull String message) {
                // Failure code and message reach the caller unchanged.
                listener.onRequestFailed(code, message);
            }
        });
    }

    @Override
    @NonNull
    public String getTag() {
        // For example, source id 3 gives "render_splash_request_3".
        return "render_splash_request_" + getAdSourceId();
    }

    protected abstract int getAdSourceId();
}
