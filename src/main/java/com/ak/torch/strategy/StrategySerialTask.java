/*
 * Requests ad spaces one at a time in list order, moving on to the next only after the current one
 * fails. index points at the space in flight. The first success goes straight to the listener, and
 * when the last space fails, the collected error text is reported. getResult does nothing, so the
 * outcome depends only on the callbacks.
 */
package com.ak.torch.strategy;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.strategy.request.SpaceCallback;
import com.ak.torch.strategy.request.SpaceRequester;

import java.util.ArrayList;

public final class StrategySerialTask<T> extends StrategyTask<T> implements SpaceCallback<T> {
    /**
     * Stays within the list: it is raised only while below spaces.size() - 1.
     */
    private int index = 0;

    public StrategySerialTask(@NonNull ArrayList<Strategy.PlSpace> spaces, int position) {
        super(spaces, position);
        if (Logger.debugEnabled) {
            for (Strategy.PlSpace plSpace : spaces) {
                Logger.debug("StrategySerialTask StrategySerialTask " + plSpace.plId + " : " + plSpace.plSpaceId);
            }
        }
    }

    /**
     * 请求广告
     */
    @Override
    public final synchronized void requestAd(@NonNull ReqInfo reqInfo, @NonNull TaskListener listener) {
        // A task that has finished, as tracked by StrategyTask, ignores any further request.
        if (finished) {
            return;
        }
        super.requestAd(reqInfo, listener);
        requestCurrentSpace(reqInfo);
    }

    /**
     * 请求当前广告位
     */
    private void requestCurrentSpace(ReqInfo reqInfo) {
        SpaceRequester spaceRequester = new SpaceRequester();
        // An empty space list throws here.
        Logger.debug("StrategySerialTask requestAd " + spaces.get(index).plSpaceId);
        spaceRequester.requestSpace(spaces.get(index), reqInfo, this);
    }

    /**
     * 广告请求成功
     */
    @Override
    public final void onSpaceSuccess(Strategy.PlSpace space, T data, int ecpm) {
        // The ecpm is passed on as received, without zk scaling, and no further spaces are tried.
        listener.onSuccess(space, new SpaceResult(ecpm, data), position);
    }

    /**
     * 广告请求失败
     */
    @Override
    public final void onSpaceFailed(Strategy.PlSpace space, ReqInfo reqInfo, int code, String msg) {
        errors.append("plId:").append(reqInfo.getAdSourceInfo().getAdSourceId()).append(",errorCode:").append(code).append(",errorMsg:").append(msg).append(",");
        // Example: with three spaces, failures at index 0 and 1 each move on to the next space,
        // and a failure at index 2 reports all three errors joined by commas.
        if (index < spaces.size()-1) {
            ++index;
            requestCurrentSpace(reqInfo);
        } else {
            if (errors.length() > 0) {
                // Drops the trailing comma left by the last append.
                errors.deleteCharAt(errors.length() - 1);
            }
            listener.onFailed(space, errors.toString(), position);
        }
    }

    @Override
    public final void getResult() {

    }
}
