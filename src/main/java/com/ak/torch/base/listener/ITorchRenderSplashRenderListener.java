/*
 * Callbacks for the three outcomes of rendering a splash view.
 */
package com.ak.torch.base.listener;

import android.view.View;

public interface ITorchRenderSplashRenderListener {

    void onRenderStart(View view);

    void onRenderError();

    void onRenderFinished(View view);

}
