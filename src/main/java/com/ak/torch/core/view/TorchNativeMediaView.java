package com.ak.torch.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;

/**
 * 该类不做代码混淆
 * The container a native ad shows its image or video in.
 */
public class TorchNativeMediaView extends FrameLayout implements ITorchMediaView {
    public TorchNativeMediaView(Context context) {
        super(context);
    }

    public TorchNativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewGroup getView() {
        return this;
    }
}
