/*
 * Requests every ad space of one position in parallel and chooses one result for the listener.
 * requestAd sorts the spaces into real-time and non-real-time lists, presets each space's result,
 * and either sends the protected space first through ProtectedRequestCallback or requests all
 * spaces at once. Each success or failure is counted and then passed to checkResult, which may
 * decide early from the best non-real-time answer; finish picks the highest-ecpm ad once every
 * space has answered or getResult forces a decision. cancel clears the listener and spaces, so
 * late callbacks are ignored, and every entry point synchronizes on the task.
 */
package com.ak.torch.strategy;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.strategy.request.SpaceCallback;
import com.ak.torch.strategy.request.SpaceRequester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

public final class StrategyParallelTask<T> extends StrategyTask<T> implements SpaceCallback<T> {
    private int finishedCount;//已结束（成功或失败）的广告请求个数
    /**
     * Only updated for spaces found in noRealTimeSpaces; its ecpm is already scaled by zk.
     */
    private SpaceResult maxResult;//非实时平台已返回广告中ecpm最大的
    private Strategy.PlSpace maxSpace;
    /**
     * Copied from the first space only. A value of 1 reports the first success; 3 enables the
     * real-time split and the protected request; any other value stores results until all spaces
     * finish.
     */
    private int finishSign;//计算结果的时机
    /**
     * Set only when finishSign is 3, to the last space with plId 1 and a positive maxThreshold. It
     * is package-visible because ProtectedRequestCallback reads it.
     */
    Strategy.PlSpace protectedSpace;//保代
    /**
     * Each space starts with a preset result of (int)(zjs*zk) and no ad, e.g. zjs 120 and zk 0.9
     * give 108. A success replaces the preset with the real cpm and data.
     */
    private HashMap<Strategy.PlSpace, SpaceResult> spaceResults = new HashMap<>();
    /**
     * Holds spaces with ro != 0. Entries leave only on failure, so the head may already hold a
     * real result.
     */
    private LinkedList<Strategy.PlSpace> realTimeSpaces = new LinkedList<>();//实时平台容器，用后续排序
    //这个不保证排序
    private LinkedList<Strategy.PlSpace> noRealTimeSpaces = new LinkedList<>();//非实时平台容器


    public StrategyParallelTask(@NonNull ArrayList<Strategy.PlSpace> spaces, int position) {
        super(spaces, position);
    }

    /**
     * 请求广告
     *
     */
    @Override
    public final synchronized void requestAd(@NonNull ReqInfo reqInfo, @NonNull TaskListener listener) {
        // A task that has already finished does not start a second round of requests.
        if (finished) {
            return;
        }
        super.requestAd(reqInfo, listener);
        SpaceRequester spaceRequester = new SpaceRequester();
        // The space list must not be empty, since finishSign is read from its first element.
        finishSign = spaces.get(0).finish_sign;
        Logger.debug("StrategyParallelTask requestAd position: " + position + " ,finish_sign: " + finishSign);
        // For any other finishSign both lists stay empty and protectedSpace stays null, so every
        // space is requested together and checkResult can only decide once all have finished.
        if (finishSign == 3) {
            //分配到实时和非实时的容器
            for (Strategy.PlSpace space : spaces) {
                Logger.debug("StrategyParallelTask plId: " + space.plId + " ,spaceId: " + space.plSpaceId + " ,ro: " + space.ro + " ,zjs: " + space.zjs + " .zk: " + space.zk);
                if (space.maxThreshold > 0 && space.plId == 1) {
                    protectedSpace = space;
                    Logger.debug("StrategyParallelTask protected spaceId: " + space.plSpaceId + " ,maxThreshold: " + space.maxThreshold);
                }
                if (space.ro != 0) {
                    realTimeSpaces.offer(space);
                } else {
                    noRealTimeSpaces.add(space);
                }
                spaceResults.put(space, new SpaceResult((int) (space.zjs * space.zk)));
            }
        }
        //先排序
        sortSpaces();
        //请求保代的标志
        boolean requestProtected = false;
        if (protectedSpace != null) {
            // The protected space goes first if it is non-real-time, or if its zjs already reaches
            // the threshold. For example, ro 1, zjs 80 and threshold 100 sends all spaces at once
            // instead.
            if (protectedSpace.ro == 0 || protectedSpace.zjs >= protectedSpace.maxThreshold) {
                requestProtected = true;
                Logger.debug("StrategyParallelTask request protected");
                // The protected request gets its own callback, which later requests the other
                // spaces through the same requester.
                spaceRequester.requestSpace(protectedSpace, reqInfo, new ProtectedRequestCallback<>(this, spaceRequester, reqInfo));
            }
        }
        if (!requestProtected) {
            Logger.debug("StrategyParallelTask no protected request all spaces");
            for (Strategy.PlSpace space : spaces) {
                spaceRequester.requestSpace(space, reqInfo, this);
            }
        }
    }


    /**
     * 排序
     */
    private void sortSpaces() {
        // The list is empty unless finishSign was 3 and at least one space has ro != 0.
        if (realTimeSpaces == null || realTimeSpaces.size() == 0) {
            Logger.debug("StrategyParallelTask no need sortSpaces");
            return;
        }
        Logger.debug("StrategyParallelTask sortSpaces");
        // After this sort, realTimeSpaces.peek() in checkResult returns the space with the largest
        // zjs*zk.
        Collections.sort(realTimeSpaces, new SpaceEcpmComparator(StrategyParallelTask.this));
        if (Logger.debugEnabled) {
            for (Strategy.PlSpace space : realTimeSpaces) {
                Logger.debug("StrategyParallelTask spaceId " + space.plSpaceId + " ,cpm: " + space.zjs * space.zk);
            }
        }
    }


    /**
     * 停止
     */
    final synchronized void cancel() {
        Logger.debug("StrategyParallelTask cancel");
        // A null listener is the cancelled flag checked by every callback. Clearing spaces stops
        // ProtectedRequestCallback from requesting more spaces and makes getResult do nothing.
        listener = null;
        spaces.clear();
    }

    /**
     * 是否停止
     */
    final synchronized boolean isCancelled() {
        return (listener == null);
    }

    /**
     * 广告请求成功
     */
    @Override
    public final synchronized void onSpaceSuccess(Strategy.PlSpace space, T data, int ecpm) {
        if (isCancelled()) {
            return;
        }
        // The reported ecpm is scaled by the space's zk and truncated, e.g. 200*0.85 gives 170.
        int cpm = (int) (ecpm * space.zk);
        ++finishedCount;
        Logger.debug("StrategyParallelTask onRequestSuccess spaceId: " + space.plSpaceId + " ,cpm: " + cpm);
        if (finishSign == 1) {
            Logger.debug("StrategyParallelTask onRequestSuccess finish_sign=time call success");
            // With finishSign 1, the first success wins regardless of its price.
            listener.onSuccess(space, new SpaceResult(cpm, data), position);
            cancel();
        } else {
            // This overwrites the preset so that checkResult and finish see the real price and the
            // ad.
            spaceResults.put(space, new SpaceResult(cpm, data));
            Logger.debug("StrategyParallelTask saveAd spaceId: " + space.plSpaceId + " ,cpm: " + cpm);
            //保存到非实时的结果中
            if (noRealTimeSpaces.remove(space)) {
                //维持一份非实时中，ecpm最大的
                if (maxResult == null) {
                    // remove() returning true means the space is non-real-time and had not been
                    // removed before. Its leaving the list is what lets checkResult see that all
                    // non-real-time spaces are done.
                    maxResult = new SpaceResult(cpm, data);
                    maxSpace = space;
                    Logger.debug("StrategyParallelTask new max spaceId: " + space.plSpaceId + " ,cpm: " + maxResult.ecpm);
                } else if (cpm > maxResult.ecpm) {
                    maxResult = new SpaceResult(cpm, data);
                    maxSpace = space;
                    Logger.debug("StrategyParallelTask replace max spaceId: " + space.plSpaceId + " ,cpm: " + maxResult.ecpm);
                }
                Logger.debug("StrategyParallelTask current real ecpm max cpm: " + maxResult.ecpm);
            }
            checkResult(space);
        }
    }

    /**
     * 广告请求失败
     */
    @Override
    public final synchronized void onSpaceFailed(Strategy.PlSpace space, ReqInfo reqInfo, int code, String msg) {
        if (isCancelled()) {
            return;
        }
        // The entry's id comes from reqInfo's ad source rather than from the space. Each entry
        // ends with a comma, which finish trims.
        errors.append("plId:").append(reqInfo.getAdSourceInfo().getAdSourceId()).append(",errorCode:").append(code).append(",errorMsg:").append(msg).append(",");
        ++finishedCount;
        // A failed space leaves both lists, so checkResult stops waiting on it and a failed
        // real-time space no longer heads the sorted list.
        realTimeSpaces.remove(space);
        noRealTimeSpaces.remove(space);
        Logger.debug("StrategyParallelTask onRequestFailed placeId: " + space.plSpaceId + " ,code: " + code + " ,msg: " + msg);
        checkResult(space);
    }

    /**
     * 检查结果
     */
    private synchronized void checkResult(Strategy.PlSpace space) {
        // finishedCount is compared with the current spaces size, so every success and failure
        // reported to the task counts toward finishing.
        if (finishedCount == spaces.size()) {
            Logger.debug("StrategyParallelTask handleResult all finish");
            finish(space);
        } else if (noRealTimeSpaces.size() == 0 && realTimeSpaces.size() > 0) {
            Logger.debug("StrategyParallelTask all real time ecpm space over");
            if (maxResult != null) {
                Logger.debug("StrategyParallelTask real time max ecpm: " + maxResult.ecpm + " ,no real time max ecpm: " + spaceResults.get(realTimeSpaces.peek()).ecpm);
                if (maxResult.ecpm >= spaceResults.get(realTimeSpaces.peek()).ecpm) {
                    Logger.debug("StrategyParallelTask call success ");
                    listener.onSuccess(maxSpace, maxResult, position);
                    cancel();
                } else {
                    Logger.debug("StrategyParallelTask no real time ecpm ad: " + spaceResults.get(realTimeSpaces.peek()).ad);
                    if (spaceResults.get(realTimeSpaces.peek()).ad != null) {
                        Logger.debug("StrategyParallelTask call success ");
                        listener.onSuccess(realTimeSpaces.peek(), spaceResults.get(realTimeSpaces.peek()), position);
                        cancel();
                    }
                }
            }
        }
    }

    /**
     * 最终结果
     */
    private synchronized void finish(Strategy.PlSpace space) {
        // Reached either when every space has answered or through getResult.
        Logger.debug("StrategyParallelTask finish " + listener);
        if (isCancelled()) {
            return;
        }
        if (errors.length() > 0) {
            // Drops the trailing comma left by the last error entry.
            errors.deleteCharAt(errors.length() - 1);
        }
        SpaceResult maxAd = null;
        Strategy.PlSpace maxSpace = null;
        Logger.debug("StrategyParallelTask finish sign: " + finishSign + " ,error: " + errors.toString());
        // A task with finishSign 1 reaches this point only if no success arrived, because the
        // first success cancels it.
        if (finishSign == 1) {
            errors.append("all platform time out");
            if (listener != null) {
                Logger.debug("StrategyParallelTask call fail");
                listener.onFailed(space, errors.toString(), position);
            }
        } else {
            // Only entries with an ad count, so presets are skipped. On a tie, the entry met first
            // in HashMap iteration order is kept.
            for (Strategy.PlSpace plSpace : spaceResults.keySet()) {
                SpaceResult result = spaceResults.get(plSpace);
                if (result.ad != null && (maxAd == null || result.ecpm > maxAd.ecpm)) {
                    maxAd = result;
                    maxSpace = plSpace;
                }
            }
            Logger.debug("StrategyParallelTask finish maxAd: " + maxAd);
            if (maxAd != null) {
                Logger.debug("StrategyParallelTask call success");
                listener.onSuccess(maxSpace, maxAd, position);
            } else {
                errors.append(" others platforms time out");
                Logger.debug("StrategyParallelTask call fail");
                listener.onFailed(space, errors.toString(), position);
            }
        }
        // Cancelling afterwards guarantees the listener receives at most one outcome.
        cancel();
    }

    @Override
    public final synchronized void getResult() {
        // Forces a decision with whatever results exist so far. After a cancel, spaces is empty
        // and nothing happens; the first space is used only as the space passed to onFailed.
        Logger.debug("StrategyParallelTask getResult has cancel " + (listener == null));
        if (spaces.size() > 0)
            finish(spaces.get(0));
    }
}
