package com.ak.torch.core.services.adplaforms.base;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.TkBean;

/**
 * 该类不做代码混淆
 * What every ad adapter reports about its ad.
 */
public interface IBaseAdAdapter {
    @NonNull
    String getAdSourceSpaceId();

    int getAdSourceId();

    @NonNull
    String getTorchAdSpaceId();

    /**
     * 获取当前广告的唯一标识
     */
    @NonNull
    String getKey();

    @NonNull
    TkBean getTkBean();

    int getActionType();

    void onAdClosed();
}
