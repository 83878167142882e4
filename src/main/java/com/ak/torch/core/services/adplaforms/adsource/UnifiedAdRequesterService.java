/*
 * Requester whose result is a list of IUnifiedAdapter, with video settings supplied through
 * setVideoOption.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

import java.util.List;

public interface UnifiedAdRequesterService extends IAdRequesterAndParams<List<IUnifiedAdapter>> {

    /**
     * 视频功能属性操作
     */
    void setVideoOption(TorchVideoOption videoOption);
}
