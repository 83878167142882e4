/*
 * Base for render splash adapters. It exposes the ad source and torch ad space ids from the
 * request info, returning an empty string or -1 when that info is null. It lazily builds its
 * tracking bean with index 0, and getKey reads from that bean.
 */
package com.ak.torch.mediation.adapter;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;

public abstract class AbstractRenderSplashAdapterImpl extends BaseAdapter implements IRenderSplashAdapter {
    public AbstractRenderSplashAdapterImpl(@NonNull final ReqInfo reqInfo) {
        super(reqInfo);
    }

    @Override
    @NonNull
    public String getAdSourceSpaceId() {
        return isReqInfoNull(true) ? "" : mReqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return isReqInfoNull(true) ? -1 : mReqInfo.getAdSourceInfo().getAdSourceId();
    }

    @Override
    @NonNull
    public String getTorchAdSpaceId() {
        return isReqInfoNull(true) ? "" : mReqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @Override
    @NonNull
    public String getKey() {
        return getTkBean().getKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        // Lazy build with index 0. The fallback bean here uses an empty string where the express
        // and interstitial bases store the current time. Since the fallback is non-null, the build
        // is not attempted again on later calls.
        if (isTkBeanNull(false)) {
            try {
                mTkBean = TkBean.buildTkBean(mReqInfo, getActionType(), 0);
            } catch (final Throwable throwable) {
                mTkBean = new TkBean(
                        null, null, null,
                        -1, -1, null,
                        -1, "", -1);
            }
        }
        return mTkBean;
    }
}
