package com.ak.torch.core.loader.splash;

import android.view.ViewGroup;

import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

/**
 * 该类不做代码混淆
 * Loads a self-rendered splash; the setters return this loader for chaining.
 */
public interface TorchRenderSplashAdLoader extends IAdLoader {
    TorchRenderSplashAdLoader setTitle(String title);

    TorchRenderSplashAdLoader setDesc(String desc);

    TorchRenderSplashAdLoader setAdViewGroup(ViewGroup adViewGroup);
}
