/*
 * Presents one semi-native ad as a template ad. Identity queries delegate to the wrapped adapter
 * and its TkBean. render builds an ExpressRenderView sized from the stored ExpressAdSize and
 * reports the outcome to the interaction listener. The view built by render is kept in a field
 * that refreshBtn, bindAdView and onAdClosed act on. So setAdInteractionListener should come
 * before render, and render before bindAdView.
 */
package com.ak.torch.plakapi.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.apicomm.express.ExpressRenderView;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;

/**
 * 模板广告适配器实现类
 */

public final class ExpressAdapterImpl implements IExpressAdapter {

    private final ISemiNativeAdapter semiNativeAdapter;
    /**
     * Null until render creates a view, and null again after onAdClosed.
     */
    private ExpressRenderView expressView;
    private final ExpressAdSize adSize;
    private TorchExpressInteractionListener<IExpressAdapter> interactionListener;

    public ExpressAdapterImpl(ISemiNativeAdapter semiNativeAdapter, ExpressAdSize adSize) {
        this.semiNativeAdapter = semiNativeAdapter;
        this.adSize = adSize;
    }

    /**
     * plat id
     */
    @Override
    @NonNull
    public final String getKey() {
        return semiNativeAdapter.getTkBean().getKey();
    }

    @Override
    @NonNull
    public final TkBean getTkBean() {
        return semiNativeAdapter.getTkBean();
    }

    /**
     * action type
     */
    @Override
    public final int getActionType() {
        return 0;
    }

    /**
     * sub ad source id
     */
    @Override
    public final int getAdSourceId() {
        return 1;
    }

    /**
     * plat space id
     */
    @Override
    @NonNull
    public final String getAdSourceSpaceId() {
        return semiNativeAdapter.getAdSourceSpaceId();
    }

    /**
     * TK space id
     */
    @Override
    @NonNull
    public final String getTorchAdSpaceId() {
        return semiNativeAdapter.getTorchAdSpaceId();
    }

    /**
     * The listener is attached to the view and notified here, so a listener set after this call
     * misses the render result. A zero height in dp selects wrap-content height with the pixel
     * width; for example, width 720 px and height 0 dp gives 720 x WRAP_CONTENT. Any other height
     * uses the pixel height. Any throwable during creation, sizing or rendering becomes a
     * render-failed callback carrying the exception message. The method still returns the field,
     * which keeps its earlier value if create itself threw.
     */
    @Override
    @NonNull
    public final View render(Activity activity) {
        try {
            expressView = ExpressRenderView.create(activity);
            expressView.setInteractionListener(interactionListener);
            ViewGroup.LayoutParams layoutParams;
            if (adSize.getHeightDp() == 0) {
                layoutParams = new ViewGroup.LayoutParams(adSize.getWidthPx(), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new ViewGroup.LayoutParams(adSize.getWidthPx(), adSize.getHeightPx());
            }
            expressView.setLayoutParams(layoutParams);
            expressView.render(activity, this);
            if (interactionListener != null) {
                interactionListener.onAdRenderSuccess(this, expressView);
            }
        } catch (Throwable t) {
            if (interactionListener != null) {
                interactionListener.onAdRenderFailed(11020008,
                        "AkExpressAdApterImpl MAX Express render failed ：" + t.getMessage());
            }
        }
        return expressView;
    }


    /**
     * wrapped semi-native ad
     */
    @Override
    @Nullable
    public final ISemiNativeAdapter getISemiNativeAdapter() {
        return semiNativeAdapter;
    }

    /**
     * refresh button text
     *
     * @param time button text
     */
    @Override
    public final void refreshBtn(String time) {
        // Ignored before render and after onAdClosed, when no view is held.
        if (expressView != null) {
            expressView.setButtonText(time);
        }
    }

    @Override
    public final void setAdInteractionListener(@NonNull TorchExpressInteractionListener<IExpressAdapter> interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public final void bindAdView() {
        // Needs a prior render; the view binds against the wrapped semi-native adapter.
        expressView.bindAdView(this.getISemiNativeAdapter());
    }

    /**
     * ad closed
     */
    @Override
    public final void onAdClosed() {
        if (expressView != null) {
            expressView = null;
        }
    }
}
