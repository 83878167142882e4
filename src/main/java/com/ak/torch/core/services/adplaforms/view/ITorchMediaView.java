package com.ak.torch.core.services.adplaforms.view;

import android.view.ViewGroup;

/**
 * 该类不做代码混淆
 * The container an adapter fills with its image or video.
 */
public interface ITorchMediaView {
    ViewGroup getView();
}
