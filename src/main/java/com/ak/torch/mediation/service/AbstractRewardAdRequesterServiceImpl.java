/*
 * Passes a subclass's reward-video request result on to the caller's listener. init hands onInit
 * an inner listener that accepts the single adapter only if isDataComplete holds. Otherwise it
 * logs and reports ErrorCode.UNKNOWN_ERROR. Subclass failures are forwarded unchanged.
 */
package com.ak.torch.mediation.service;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RewardAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.mediation.adapter.AbstractRewardVideoAdapterImpl;

/**
 * describe 激励视频广告请求基类
 */

public abstract class AbstractRewardAdRequesterServiceImpl implements RewardAdRequesterService {

    /**
     * Subclasses do the request and answer through the given listener with one adapter or with a
     * failure code and message.
     */
    protected abstract void onInit(@NonNull ReqInfo info,
                                   @NonNull AdRequestListener<AbstractRewardVideoAdapterImpl> listener);

    @Override
    public void init(@NonNull ReqInfo info, @NonNull final AdRequestListener<IRewardVideoAdapter> listener) {
        onInit(info, new AdRequestListener<AbstractRewardVideoAdapterImpl>() {
            @Override
            public void onRequestSuccess(@NonNull AbstractRewardVideoAdapterImpl iRewardVideoAdapter) {
                // The adapter is dereferenced directly, so a subclass must pass a non-null
                // adapter. An incomplete one turns the whole request into a failure.
                if (!iRewardVideoAdapter.isDataComplete()) {
                    Logger.debug("The data here are incomplete and may affect earnings");
                    listener.onRequestFailed(ErrorCode.UNKNOWN_ERROR, "The data is incomplete");
                } else {
                    listener.onRequestSuccess(iRewardVideoAdapter);
                }

            }

            @Override
            public void onRequestFailed(int code, @NonNull String message) {
                // Failure code and message pass through unchanged.
                listener.onRequestFailed(code, message);
            }
        });
    }

    @Override
    @NonNull
    public String getTag() {
        // For example, source id 5 gives "reward_video_request_5".
        return "reward_video_request_" + getAdSourceId();
    }

    protected abstract int getAdSourceId();
}
