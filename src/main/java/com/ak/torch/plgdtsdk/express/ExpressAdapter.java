/*
 * Wraps one loaded express ad and relays its SDK events to the framework's interaction listener.
 * The constructor builds tracking data from the request and the ad's position in the load result,
 * then subscribes itself to the ad's events. render starts SDK rendering, and the rendered ad view
 * reaches the listener only through onRenderSuccess. Every event is dropped while no listener is
 * set.
 */
package com.ak.torch.plgdtsdk.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

public final class ExpressAdapter implements IExpressAdapter, AdEventListener {
    private final ReqInfo reqInfo;
    private final NativeExpressADData2 expressAd;
    private final TkBean tkBean;
    private TorchExpressInteractionListener<IExpressAdapter> interactionListener;

    public ExpressAdapter(ReqInfo reqInfo, NativeExpressADData2 ad, int index) {
        this.reqInfo = reqInfo;
        this.expressAd = ad;
        // getActionType is called from the constructor, which works because it returns a constant
        // and reads no fields.
        tkBean = TkBean.buildTkBean(this.reqInfo, getActionType(), index);
        // Subscribing after tkBean is assigned means getKey and getTkBean already work when any
        // event arrives.
        expressAd.setAdEventListener(this);

    }

    @NonNull
    @Override
    public String getKey() {
        return tkBean.getKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        return tkBean;
    }

    @Override
    public int getActionType() {
        return 0;
    }

    @Override
    public void onClick() {
        if (interactionListener != null) {
            interactionListener.onAdClick(this);
        }
    }

    @Override
    public void onExposed() {
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }
    }

    @Override
    public void onRenderSuccess() {
        if (interactionListener != null) {
            interactionListener.onAdRenderSuccess(this, expressAd.getAdView());
        }
    }

    @Override
    public void onRenderFail() {
        if (interactionListener != null) {
            interactionListener.onAdRenderFailed(0, "render failed");
        }
    }

    @Override
    public void onAdClosed() {
        if (interactionListener != null) {
            interactionListener.onAdClose(this);
        }
    }

    @NonNull
    @Override
    public View render(Activity activity) {
        // The returned view is a new empty View, not the ad; the listener gets the SDK's ad view
        // in onRenderSuccess.
        expressAd.render();
        return new View(activity);
    }

    @Nullable
    @Override
    public ISemiNativeAdapter getISemiNativeAdapter() {
        return null;
    }

    @Override
    public void bindAdView() {

    }

    @Override
    public void refreshBtn(String closeText) {

    }

    @Override
    public void setAdInteractionListener(@NonNull TorchExpressInteractionListener<IExpressAdapter> torchExpressInteractionListener) {
        // Replaces any earlier listener; events that arrive before this call are not delivered
        // anywhere.
        interactionListener = torchExpressInteractionListener;
    }

    @NonNull
    @Override
    public String getAdSourceSpaceId() {
        // Both id getters read through the request info held since construction.
        return reqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return SDKConfig.PL_GDT_SDK;
    }
}
