/*
 * Adapts a semi-native ad to the express interface. Identity and space ids come from the wrapped
 * adapter, and render builds an ExpressRenderView that draws it. setAdInteractionListener should
 * come before render, because render hands the listener to the view and reports the outcome
 * through it. refreshBtn and bindAdView use expressView, which render assigns.
 */
package com.ak.torch.plgdtapi.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.apicomm.express.ExpressRenderView;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;

public final class SemiNativeExpressAdapter implements IExpressAdapter {

    private final ExpressAdSize expressAdSize;
    private final ISemiNativeAdapter semiNativeAdapter;

    private ExpressRenderView expressView;
    /**
     * Set by setAdInteractionListener and passed to the view during render.
     */
    private TorchExpressInteractionListener<IExpressAdapter> interactionListener;

    public SemiNativeExpressAdapter(ISemiNativeAdapter semiNativeAdapter, ExpressAdSize expressAdSize) {
        this.semiNativeAdapter = semiNativeAdapter;
        this.expressAdSize = expressAdSize;
    }


    @NonNull
    @Override
    public String getKey() {
        return semiNativeAdapter.getTkBean().getKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        return semiNativeAdapter.getTkBean();
    }

    @Override
    public int getActionType() {
        // Always 0, whatever action type the wrapped ad has.
        return 0;
    }

    @NonNull
    @Override
    public View render(Activity activity) {
        try {
            expressView = ExpressRenderView.create(activity);
            // Width is always the fixed pixel width; only the height switches to wrap content.
            expressView.setInteractionListener(interactionListener);
            // 高度值为0 时，表示高度自适应
            ViewGroup.LayoutParams layoutParams = expressAdSize.getHeightDp()==ExpressAdSize.AUTO_HEIGHT?
                    new ViewGroup.LayoutParams(expressAdSize.getWidthPx(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new ViewGroup.LayoutParams(expressAdSize.getWidthPx(), expressAdSize.getHeightPx());
            expressView.setLayoutParams(layoutParams);
            expressView.render(activity, this);

            // Success is reported only after render returns. Any exception from creating, sizing
            // or rendering the view lands in the catch, which reports FUN_GDT_RENDER_FAILED
            // instead.
            interactionListener.onAdRenderSuccess(this, expressView);
        } catch (Exception e) {
            if (null != interactionListener) {
                interactionListener.onAdRenderFailed(ErrorCode.FUN_GDT_RENDER_FAILED,"AkExpressAdApterImpl MAX Express render failed");
            }
        }
        // If create itself threw, expressView keeps whatever value it had before this call.
        return expressView;
    }

    @Nullable
    @Override
    public ISemiNativeAdapter getISemiNativeAdapter() {
        return semiNativeAdapter;
    }


    @Override
    public void refreshBtn(String btnStr) {

        // Updates the button text on the view built by render.
        expressView.setButtonText(btnStr);
    }

    @NonNull
    @Override
    public String getAdSourceSpaceId() {
        return semiNativeAdapter.getAdSourceSpaceId();
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return semiNativeAdapter.getTorchAdSpaceId();
    }

    @Override
    public int getAdSourceId() {
        // Fixed source id, the same one GdtNativeAdInfo reports.
        return SDKConfig.PL_GDT_API;
    }

    @Override
    public void bindAdView() {
        // Binds the wrapped semi-native ad to the view that render built.
        expressView.bindAdView(getISemiNativeAdapter());
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void setAdInteractionListener(@NonNull TorchExpressInteractionListener<IExpressAdapter> listener) {
        this.interactionListener=listener;
    }




}
