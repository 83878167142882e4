/*
 * Exposes an express ad's source space ID, source ID and torch space ID from the request info, and
 * lazily builds the tracking bean whose key identifies the ad. When the request info is null, the
 * ID getters log it and return an empty string or -1. getKey and BaseAdapter's checks go through
 * getTkBean, which fills the shared mTkBean field once.
 */
package com.ak.torch.mediation.adapter;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;

public abstract class AbstractExpressAdapterImpl extends BaseAdapter implements IExpressAdapter {
    /**
     * Passed unchanged to TkBean.buildTkBean when the bean is first built.
     */
    private int mIndex;
    public AbstractExpressAdapterImpl(@NonNull final ReqInfo reqInfo, final int index) {
        super(reqInfo);
        mIndex = index;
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
        if (isTkBeanNull(false)) {
            try {
                mTkBean = TkBean.buildTkBean(mReqInfo, getActionType(), mIndex);
            } catch (final Throwable throwable) {
                final String timeKey = String.valueOf(System.currentTimeMillis());
                mTkBean = new TkBean(null, null, null, -1, -1, null, -1, timeKey, -1);
            }
        }
        return mTkBean;
    }
}
