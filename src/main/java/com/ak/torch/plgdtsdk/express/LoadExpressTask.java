/*
 * Builds and starts the SDK express-ad load for the requester, chained after the init task. It
 * stores the new loader on the requester, which is also the load listener, so results return to
 * the requester's onLoadSuccess or onNoAD.
 */
package com.ak.torch.plgdtsdk.express;

import android.view.ViewGroup;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.bean.ExpressAdSize;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.VideoOption2;

final class LoadExpressTask implements Continuation<Void, Object> {
    private GdtExpressRequester requester;

    LoadExpressTask(GdtExpressRequester gdtExpressRequester) {
        this.requester = gdtExpressRequester;
    }

    @Override
    public Object then(MainThreadRunner<Void> task) {
        ExpressAdSize adSize = requester.reqInfo.getExpressAdSize();
        // A height of 0 becomes WRAP_CONTENT (-2). Width and height are passed in dp, as the SDK
        // takes them.
        int height = adSize.getHeightDp() == 0
                ? ViewGroup.LayoutParams.WRAP_CONTENT : adSize.getHeightDp();
        String placementID = requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId();
        // Assigning the loader to the requester keeps it referenced while the load runs.
        requester.expressAD = new NativeExpressAD2(AppContext.getContext(), placementID, requester);
        requester.expressAD.setAdSize(adSize.getWidthDp(), height);
        requester.expressAD.setVideoOption2(new VideoOption2.Builder()
                .setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS).setAutoPlayMuted(true).build());
        requester.expressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        // The number of ads requested is whatever reqInfo.getAdNum returns when it is given 3.
        requester.expressAD.loadAd(requester.reqInfo.getAdNum(3));
        return null;
    }
}
