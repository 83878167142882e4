package com.ak.torch.core.loader.express;

import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

/**
 * 该类不做代码混淆
 */
public interface TorchExpressAdLoader extends IAdLoader {
}
