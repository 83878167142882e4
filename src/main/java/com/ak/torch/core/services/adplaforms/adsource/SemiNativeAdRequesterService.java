/*
 * Requester whose result is a list of ISemiNativeAdapter, with video settings supplied through
 * setVideoOption.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

import java.util.List;

/**
 * 该类不做代码混淆
 */

public interface SemiNativeAdRequesterService extends IAdRequesterAndParams<List<ISemiNativeAdapter>> {
    /**
     * Carries no nullness annotation, unlike the adapter's own setVideoOption.
     */
    void setVideoOption(TorchVideoOption videoOption);
}
