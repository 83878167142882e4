/*
 * Continuation that starts the semi-native load after the init task. It creates a NativeUnifiedAD
 * for the request's ad source space id with the requester as listener, so results return to its
 * onADLoaded and onNoAD. It sets the inner browser type and a max video duration of 60, then loads
 * reqInfo.getAdNum(10) ads.
 */
package com.ak.torch.plgdtsdk.nativead;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.logging.Logger;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeUnifiedAD;

final class SemiNativeLoadTask implements Continuation<Void,Object> {

    private SemiNativeAdRequester requester;

    SemiNativeLoadTask(SemiNativeAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(MainThreadRunner<Void> task) {
        Logger.debug("GdtSemiNativeRequestAdapter need request");
        NativeUnifiedAD nativeUnifiedAd = new NativeUnifiedAD(AppContext.getContext(), requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId(), requester);
        nativeUnifiedAd.setBrowserType(BrowserType.Inner);
        nativeUnifiedAd.setMaxVideoDuration(60);
        nativeUnifiedAd.loadData(requester.reqInfo.getAdNum(10));
        return null;
    }
}
