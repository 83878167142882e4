/*
 * Gives interstitial ads the same identifier getters and lazily built tracking bean as the express
 * adapter, but builds the bean with a fixed index of 0 because no index is taken. When the request
 * info is null, the IDs fall back to an empty string or -1 and a log line is written.
 */
package com.ak.torch.mediation.adapter;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;

public abstract class AbstractInterstitialAdapterImpl extends BaseAdapter implements IInterstitialAdapter {
    public AbstractInterstitialAdapterImpl(@NonNull final ReqInfo reqInfo) {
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
        // No logging here, because a null bean is the normal state before the first call; the
        // result is cached in mTkBean for later calls.
        if (isTkBeanNull(false)) {
            try {
                mTkBean = TkBean.buildTkBean(mReqInfo, getActionType(), 0);
            } catch (final Throwable throwable) {
                final String timeKey = String.valueOf(System.currentTimeMillis());
                mTkBean = new TkBean(null, null, null, -1, -1, null, -1, timeKey, -1);
            }
        }
        return mTkBean;
    }
}
