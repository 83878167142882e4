/*
 * Handles the result of the single request sent to the protected space before any other space is
 * asked. A result at or above the protected space's maxThreshold is reported at once and ends the
 * task. A lower result is handed to the task like any other success, and the task's remaining
 * spaces are then requested with the task itself as their callback. The callback reads and cancels
 * the task's shared state (protectedSpace, spaces, listener, position), so it depends on the task
 * having run requestAd first.
 */
package com.ak.torch.strategy;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.strategy.request.SpaceCallback;
import com.ak.torch.strategy.request.SpaceRequester;

/**
 * 保代请求的回调
 */
final class ProtectedRequestCallback<T> implements SpaceCallback<T> {

    private ReqInfo reqInfo;
    private SpaceRequester requester;
    private StrategyParallelTask<T> task;

    ProtectedRequestCallback(StrategyParallelTask<T> task, SpaceRequester requester, ReqInfo reqInfo) {
        this.task = task;
        this.requester = requester;
        this.reqInfo = reqInfo;
    }

    @Override
    public final void onSpaceSuccess(Strategy.PlSpace space, T data, int ecpm) {
        Logger.debug("StrategyParallelTask requestProtected onRequestSuccess cpm: " + ecpm + " ,maxThreshold: " + task.protectedSpace.maxThreshold);
        // A late answer after the task has already reported a result is dropped.
        if (task.isCancelled()) {
            return;
        }
        //最终要把结果统一到onSpaceSuccess调用
        if (ecpm >= (task.protectedSpace.maxThreshold)) {
            Logger.debug("StrategyParallelTask call success protected max");
            // The raw ecpm is compared and reported here, without the zk scaling that
            // task.onSpaceSuccess applies. For example, with maxThreshold 500, an ecpm of 520 wins
            // at once, while 300 takes the else branch.
            task.listener.onSuccess(space, task.new SpaceResult(ecpm, data), task.position);
            task.cancel();
        } else {
            Logger.debug("StrategyParallelTask protected failed, request other spaces");
            // The protected result is stored and counted first, so it competes in checkResult and
            // finish alongside the spaces requested below.
            task.onSpaceSuccess(space, data, ecpm);
            // task.onSpaceSuccess may already have cancelled the task (finishSign 1), which
            // empties spaces; in that case nothing more is requested.
            if (task.spaces.size() == 0) {
                return;
            }
            for (Strategy.PlSpace plSpace : task.spaces) {
                // Identity comparison skips the protected space, so it is not requested a second
                // time.
                if (plSpace != space) {
                    requester.requestSpace(plSpace, reqInfo, task);
                }
            }
        }
    }

    @Override
    public final void onSpaceFailed(Strategy.PlSpace space, ReqInfo reqInfo, int code, String msg) {
        Logger.debug("StrategyParallelTask requestProtected onRequestFailed " + code + " " + msg + " ,request all spaces");
        if (task.isCancelled()) {
            return;
        }
        // The failure is not passed to the task, so finishedCount does not count it. Every space is
        // then requested, the protected one again.
        for (Strategy.PlSpace plSpace : task.spaces) {
            requester.requestSpace(plSpace, reqInfo, task);
        }
    }
}
