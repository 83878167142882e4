/*
 * Continuation that starts the reward video load after the init task. It creates a RewardVideoAD
 * for the request's ad source space id with the requester as listener, stores it on the requester,
 * then calls loadAD.
 */
package com.ak.torch.plgdtsdk.reward;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

final class RewardVideoLoadTask implements Continuation<Void, Object> {

    private RewardVideoAdRequester requester;

    RewardVideoLoadTask(RewardVideoAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(MainThreadRunner<Void> task) {
        requester.rewardVideoAD = new RewardVideoAD(AppContext.getContext(), requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId(), requester);
        requester.rewardVideoAD.loadAD();
        return null;
    }
}
