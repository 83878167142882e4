package com.ak.torch.strategy.request;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;

/**
 * The outcome of one platform space's request.
 */
public interface SpaceCallback<T> {

    /**
     * @param ecpm the platform's price of the ad, or the space's estimate (zjs) when it gives none
     */
    void onSpaceSuccess(Strategy.PlSpace space, T data, int ecpm);

    /**
     * @param reqInfo the request as the platform got it, with the space's ad source info
     */
    void onSpaceFailed(Strategy.PlSpace space, ReqInfo reqInfo, int code, String msg);
}
