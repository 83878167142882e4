/*
 * Wraps one loaded CSJ express ad for the Torch core. The constructor builds the ad's TkBean and
 * registers this object as the ad's interaction listener, so SDK click, show and render events
 * arrive here. They are passed to the Torch listener once setAdInteractionListener has stored one;
 * events that come earlier are dropped. render binds the dislike callback to the given activity,
 * renders the ad and returns the SDK's express view, and a dislike choice is passed on as a close.
 */
package com.ak.torch.plcsjsdk.express;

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
import com.ak.torch.plcsjsdk.CsjActionUtil;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public final class ExpressAdapter
        implements IExpressAdapter, TTAdDislike.DislikeInteractionCallback, TTNativeExpressAd.ExpressAdInteractionListener {
    private final ReqInfo reqInfo;
    private final TTNativeExpressAd ad;
    private final TkBean tkBean;
    /**
     * Optional. Every forwarding callback checks it through hasListener.
     */
    private TorchExpressInteractionListener<IExpressAdapter> listener;

    public ExpressAdapter(ReqInfo reqInfo, TTNativeExpressAd ad, int index) {
        this.ad = ad;
        this.reqInfo = reqInfo;
        // getKey returns this TkBean's key, so the key reflects the request info, the ad's
        // interaction type and its list position.
        this.tkBean = CsjActionUtil.buildTkBean(this.reqInfo, this.ad.getInteractionType(), index);
        this.ad.setExpressInteractionListener(this);
    }

    @Override
    public
    @NonNull
    final String getKey() {
        return tkBean.getKey();
    }

    @Override
    public
    @NonNull
    final TkBean getTkBean() {
        return tkBean;
    }

    @Override
    public
    final int getActionType() {
        return 0;
    }

    @Override
    public
    final void onAdClosed() {
        // Destroys the wrapped SDK ad, so this adapter is not meant to be rendered after it.
        ad.destroy();
    }

    @Override
    public
    @NonNull
    final View render(Activity activity) {
        // Binds the dislike dialog to this activity with this adapter as the callback, so a choice
        // reaches onSelected. The view is returned right after render() is called, and the render
        // result comes separately through onRenderSuccess or onRenderFail.
        ad.setDislikeCallback(activity, this);
        ad.render();
        return ad.getExpressAdView();
    }

    @Nullable
    @Override
    public
    final ISemiNativeAdapter getISemiNativeAdapter() {
        // Express ads offer no semi-native form.
        return null;
    }

    @Override
    public
    final void refreshBtn(String btnTxt) {

    }

    @Override
    public
    final void setAdInteractionListener(@NonNull TorchExpressInteractionListener<IExpressAdapter> listener) {
        this.listener = listener;
    }

    @Override
    public
    @NonNull
    final String getAdSourceSpaceId() {
        return reqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @Override
    public
    @NonNull
    final String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @Override
    public
    final int getAdSourceId() {
        // Every express adapter reports the CSJ source id, whatever the request.
        return SDKConfig.PL_CSJ_SDK;
    }

    @Override
    public
    final void bindAdView() {

    }

    @Override
    public
    final void onAdClicked(View view, int type) {
        if (hasListener()) {
            listener.onAdClick(this);
        }
    }

    @Override
    public
    final void onAdShow(View view, int type) {
        if (hasListener()) {
            listener.onAdShow(this);
        }
    }

    @Override
    public
    final void onRenderFail(View view, String msg, int code) {
        if (hasListener()) {
            // The SDK passes the message before the code, but the listener takes the code first.
            listener.onAdRenderFailed(code, msg);
        }
    }

    @Override
    public
    final void onRenderSuccess(View view, float width, float height) {
        if (hasListener()) {
            // Passes the SDK's current express view rather than the view argument of the callback.
            listener.onAdRenderSuccess(this, ad.getExpressAdView());
        }
    }

    private boolean hasListener() {
        return listener != null;
    }

    @Override
    public
    final void onSelected(int position, String value) {
        if (hasListener()) {
            listener.onAdClose(this);
        }
    }

    @Override
    public
    final void onCancel() {

    }
}
