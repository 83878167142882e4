/*
 * Base for reward video adapters. It provides null-tolerant id getters, returning an empty string
 * or -1 when the request info is missing. It builds its tracking bean once with index 0, and
 * getKey reads from that bean. onAdClosed is left as a no-op default.
 */
package com.ak.torch.mediation.adapter;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;

public abstract class AbstractRewardVideoAdapterImpl extends BaseAdapter implements IRewardVideoAdapter {
    public AbstractRewardVideoAdapterImpl(@NonNull final ReqInfo reqInfo) {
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
        // Cached after the first call. A throw from buildTkBean leaves a placeholder with null and
        // -1 fields and an empty string instead of a null bean.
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

    /**
     * Empty here, so subclasses may override it to react when the ad closes.
     */
    @Override
    public void onAdClosed() {

    }
}
