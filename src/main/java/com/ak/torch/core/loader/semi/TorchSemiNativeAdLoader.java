package com.ak.torch.core.loader.semi;

import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

/**
 * 该类不做代码混淆
 */
public interface TorchSemiNativeAdLoader extends IAdLoader {

}
