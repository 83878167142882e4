package com.ak.torch.core.loader.unified;

import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

/**
 * 该类不做代码混淆
 */
public interface TorchUnifiedAdLoader extends IAdLoader {

    /**
     * 视频功能控制
     */
    void setVideoOption(TorchVideoOption videoOption);
}
