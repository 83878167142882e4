package com.ak.torch.core.services.adplaforms.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;

/**
 * 该类不做代码混淆
 * 自渲染开屏广告Adapter
 */
public interface IRenderSplashAdapter extends IBaseAdAdapter {
    /**
     * The image of the linked screen shown after the splash; null or empty when there is none.
     */
    @Nullable
    String getLinkedUrl();

    void setDownLoadListener(@NonNull TorchCoreDownloadListener<IRenderSplashAdapter> listener);
}
