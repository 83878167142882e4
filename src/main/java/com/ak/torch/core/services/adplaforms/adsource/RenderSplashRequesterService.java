/*
 * Splash render requester that produces one IRenderSplashAdapter; its event listener and Activity
 * are supplied by separate setters.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

/**
 * 该类不做代码混淆
 */
public interface RenderSplashRequesterService extends IAdRequesterAndParams<IRenderSplashAdapter> {
    /**
     * The listener must not be null.
     */
    void setRenderSplashAdEventListener(@NonNull RenderSplashAdEventListener listener);

    /**
     * The Activity carries no nullness annotation.
     */
    void setActivity(Activity activity);
}
