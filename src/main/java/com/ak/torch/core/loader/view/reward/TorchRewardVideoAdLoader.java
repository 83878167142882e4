package com.ak.torch.core.loader.view.reward;

import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

/**
 * 该类不做代码混淆
 */
public interface TorchRewardVideoAdLoader extends IAdLoader {
    /**
     * @param orientation 0 横屏, 1 竖屏
     */
    void setScreenOrientation(int orientation);
}
