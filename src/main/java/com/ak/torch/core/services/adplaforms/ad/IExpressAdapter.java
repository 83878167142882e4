/*
 * Declares the template ad adapter: render turns an Activity into the finished ad view,
 * interaction events go to a listener typed on this adapter, refreshBtn changes the button text,
 * and bindAdView binds click handling in a single call.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;

/**
 * 该类不做代码混淆
 * 原生模板广告(原生模板广告Adapter)
 */
public interface IExpressAdapter extends IBaseAdAdapter {

    /**
     * @return 组合好的的自渲染View
     */
    @NonNull
    View render(Activity activity);

    /**
     * 设置和广告交互相关的listener
     */
    void setAdInteractionListener(@NonNull TorchExpressInteractionListener<IExpressAdapter> listener);

    /**
     * 刷新按钮文案
     */
    void refreshBtn(String buttonName);

    /**
     * May return null, so callers must check the result before using the semi-native getters and
     * bind methods it offers.
     */
    @Nullable
    ISemiNativeAdapter getISemiNativeAdapter();

    /**
     * 点击事件一键绑定
     */
    void bindAdView();

}
