/*
 * Creates the SDK interstitial ad on the requester's activity and starts loading it, chained after
 * the init task. The ad's placement comes from plSpaceId. The requester keeps the ad in adObject
 * and receives its callbacks.
 */
package com.ak.torch.plgdtsdk.interstitial;

import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

final class LoadInterstitialTask implements Continuation<Void, Object> {
    private GdtInterstitialRequester requester;

    LoadInterstitialTask(GdtInterstitialRequester gdtInterstitialRequester) {
        this.requester = gdtInterstitialRequester;
    }

    @Override
    public Object then(MainThreadRunner<Void> task) {
        requester.adObject = new UnifiedInterstitialAD(requester.activity, requester.reqInfo.getPlSpace().plSpaceId, requester);
        requester.adObject.loadAD();
        return null;
    }
}
