/*
 * Builds a GDT unified native ad request and starts loading once the preceding init step in the
 * chain has finished. The requester is passed in as the SDK listener, so loaded ads and failures
 * come back through its onADLoaded and onNoAD.
 */
package com.ak.torch.plgdtsdk.nativead2;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeUnifiedAD;

final class NativeLoadTask implements Continuation<Void, Object> {

    private NativeUnifiedRequester owner;

    NativeLoadTask(NativeUnifiedRequester owner) {
        this.owner = owner;
    }

    @Override
    public final Object then(MainThreadRunner<Void> voidMainThreadRunner) {
        NativeUnifiedAD nativeUnifiedAd = new NativeUnifiedAD(AppContext.getContext(), owner.reqInfo.getPlSpace().plSpaceId, owner);
        nativeUnifiedAd.setBrowserType(BrowserType.Inner);
        nativeUnifiedAd.setMaxVideoDuration(60);
        // The download confirm policy is overridden only when a custom UI config is present;
        // otherwise the SDK keeps its own setting.
        if (SDKConfig.mTorchCustomUI != null) {
            nativeUnifiedAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }
        nativeUnifiedAd.loadData(owner.reqInfo.getAdNum(10));
        return null;
    }
}
