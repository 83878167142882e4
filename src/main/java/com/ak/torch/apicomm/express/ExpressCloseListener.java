/*
 * Close tap on an express ad: the render view's interaction listener, if set, gets onAdClose with
 * the view's express adapter, and then the semi-native adapter is told it was closed.
 */
package com.ak.torch.apicomm.express;

import android.view.View;

import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;

final class ExpressCloseListener implements View.OnClickListener {

    private ExpressRenderView view;

    private ISemiNativeAdapter adapter;

    ExpressCloseListener(ExpressRenderView view, ISemiNativeAdapter adapter) {
        this.view = view;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (view.interactionListener != null) {
            view.interactionListener.onAdClose(view.adapter);
        }
        adapter.onAdClosed();
    }
}
