/*
 * Drives one ad load from start to finish: load timestamps the request and asks StrategyRequester
 * for a strategy, handing it a fresh Load that is both the strategy callback and the TaskListener
 * of every group task. Load turns the strategy into an ordered list of groups and runs them one at
 * a time through runNext, moving on after each failure of the current group until one succeeds or
 * none are left. A shared main-thread Handler fires each group's time out, and the done flag,
 * checked under the Load's lock, lets only the first outcome reach the loader listener and the
 * mark service.
 */
package com.ak.torch.strategy.loader;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.Event;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.markpoint.MarkPointService;
import com.ak.torch.strategy.StrategyParallelTask;
import com.ak.torch.strategy.StrategyRequester;
import com.ak.torch.strategy.StrategySerialTask;
import com.ak.torch.strategy.StrategyTask;
import com.ak.torch.strategy.TaskListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Loads the ads of a loader through the mediation strategy of its Torch ad space: the strategy's
 * spaces are grouped by position, and the groups are tried in ascending position until one
 * succeeds. A group whose first space is serial runs as a StrategySerialTask, else as a
 * StrategyParallelTask; when the strategy's time out passes first, the group reports what it has.
 * The winning ad (an adapter or a list, as the platform gave it) goes to the loader's
 * onAdLoadSuccess, else the joined errors to onAdLoadFailed. The outcome sends a strategy mark
 * (event 2).
 */
public final class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();
    /**
     * Bound to the main looper, so time-out runnables run on the UI thread whichever thread posted
     * them.
     */
    private static final Handler TIMER = new Handler(Looper.getMainLooper());

    private StrategyManager() {
    }

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    public void load(@NonNull ReqInfo reqInfo, @NonNull TorchAdLoaderListener listener) {
        // Stored on the ReqInfo so mark can later report the total load time.
        reqInfo.setReqTime(System.currentTimeMillis());
        StrategyRequester requester = new StrategyRequester(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId());
        requester.setDisplayType(reqInfo.getDisplayType());
        // Each call gets its own Load, so concurrent loads share only the singleton and the timer.
        requester.requestStrategy(new Load(reqInfo, listener));
    }

    /**
     * One load: the strategy's groups and which of them runs.
     */
    private static final class Load implements StrategyRequester.StrategyListener, TaskListener {
        private final ReqInfo reqInfo;
        private final TorchAdLoaderListener listener;
        /**
         * Groups in run order; each inner list holds the spaces of one position.
         */
        private final ArrayList<ArrayList<Strategy.PlSpace>> groups = new ArrayList<>();
        private final StringBuilder errors = new StringBuilder();
        /**
         * Index into groups of the running group: -1 before the first runNext, and groups.size()
         * once every group has failed.
         */
        private int current = -1;
        /**
         * The pending time-out runnable of the current group, removed on success or failure so it
         * cannot fire against a later group.
         */
        private Runnable timeout;
        /**
         * Stays 0 in the test-ad case or when the strategy gives none; then no time out is posted
         * and a group runs until it reports.
         */
        private int timeOutMs;
        private int where;
        private long strategyCost;
        /**
         * Set once, by the first success or the final failure; every callback after that is
         * ignored.
         */
        private boolean done;

        Load(ReqInfo reqInfo, TorchAdLoaderListener listener) {
            this.reqInfo = reqInfo;
            this.listener = listener;
        }

        @Override
        public void onStrategyReady(Strategy strategy, int where, long requestTimeCost) {
            Logger.debug("StrategyManager strategy where: " + where + " ,strategy: " + strategy);
            this.where = where;
            this.strategyCost = requestTimeCost;
            // In this case the strategy is not used at all: a single serial group with one space
            // is built, and with timeOutMs left at 0 it gets no time out.
            if (where == 6) {
                // Test ads come from the SDK's own platform, for the Torch ad space itself.
                Strategy.PlSpace space = new Strategy.PlSpace(1, reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId());
                space.appkey = SDKConfig.APPKEY;
                space.adcount = 1;
                space.finish_sign = 1;
                space.serial = true;
                space.ext = new JSONObject();
                ArrayList<Strategy.PlSpace> group = new ArrayList<>();
                group.add(space);
                groups.add(group);
            } else if (strategy != null && strategy.spaces != null) {
                reqInfo.setTestId(strategy.testid);
                timeOutMs = strategy.getTimeOut();
                // TreeMap keys iterate in ascending order, so spaces at positions 3, 1, 3, 2 give
                // groups [1], [2], [3, 3], with spaces keeping their strategy order inside a
                // group.
                TreeMap<Integer, ArrayList<Strategy.PlSpace>> byPosition = new TreeMap<>();
                for (Strategy.PlSpace space : strategy.spaces) {
                    ArrayList<Strategy.PlSpace> group = byPosition.get(space.position);
                    if (group == null) {
                        group = new ArrayList<>();
                        byPosition.put(space.position, group);
                    }
                    group.add(space);
                }
                groups.addAll(byPosition.values());
            }
            // Also reached when the strategy's space list is empty.
            if (groups.isEmpty()) {
                fail("no strategy for space " + reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId());
                return;
            }
            runNext();
        }

        private void runNext() {
            final StrategyTask<?> groupTask;
            // Advancing current and building the task happen under the Load's lock, the same lock
            // onSuccess and onFailed hold when they check isCurrent.
            synchronized (this) {
                // Pre-increment: the first call moves -1 to 0, and past the last group the task
                // stays null so the load fails with the joined errors.
                if (++current >= groups.size()) {
                    groupTask = null;
                } else {
                    ArrayList<Strategy.PlSpace> group = groups.get(current);
                    // The mode and position come from the group's first space; the grouping by
                    // position guarantees every space in the group shares that position.
                    int position = group.get(0).position;
                    groupTask = group.get(0).serial
                            ? new StrategySerialTask<>(group, position)
                            : new StrategyParallelTask<>(group, position);
                    if (timeOutMs > 0) {
                        // Forces the group to decide with whatever has arrived.
                        timeout = new Runnable() {
                            @Override
                            public void run() {
                                // getResult runs on the main looper, while requestAd runs on
                                // whatever thread called runNext.
                                groupTask.getResult();
                            }
                        };
                        TIMER.postDelayed(timeout, timeOutMs);
                    }
                }
            }
            // fail and requestAd run only after the lock is released, so neither the loader
            // listener nor the task's own work runs while this Load is locked.
            if (groupTask == null) {
                fail(errors.toString());
            } else {
                groupTask.requestAd(reqInfo, this);
            }
        }

        @Override
        public void onSuccess(Strategy.PlSpace space, StrategyTask.SpaceResult spaceResult, int position) {
            synchronized (this) {
                // A result from a group other than the running one, e.g. a late answer from
                // position 1 after position 2 has started, is dropped, as is anything after done.
                if (done || !isCurrent(position)) {
                    return;
                }
                done = true;
                // Cancels the pending time out so getResult is not forced on a group that has
                // already answered.
                TIMER.removeCallbacks(timeout);
            }
            Logger.debug("StrategyManager success plId: " + space.plId + " ,spaceId: " + space.plSpaceId + " ,ecpm: " + spaceResult.ecpm);
            // The mark and the listener are called outside the lock, with status 0 and the winning
            // space's ecpm.
            mark(0, null, spaceResult.ecpm);
            listener.onAdLoadSuccess(spaceResult.ad);
        }

        @Override
        public void onFailed(Strategy.PlSpace space, String errorMsg, int position) {
            synchronized (this) {
                if (done || !isCurrent(position)) {
                    return;
                }
                // done stays false here: the load goes on with the next group, or runNext fails it
                // when no group is left.
                TIMER.removeCallbacks(timeout);
                // Messages are separated by ';', e.g. failures "a" then "b" give "a;b", which is
                // the message fail finally reports.
                if (errors.length() > 0) {
                    errors.append(';');
                }
                errors.append(errorMsg);
            }
            runNext();
        }

        private boolean isCurrent(int position) {
            // Matching by position works because each group has its own position; the size check
            // covers current having moved past the last group.
            return current < groups.size() && groups.get(current).get(0).position == position;
        }

        private void fail(String message) {
            synchronized (this) {
                // Makes fail a no-op once the load has already reported an outcome.
                if (done) {
                    return;
                }
                done = true;
            }
            Logger.debug("StrategyManager failed " + message);
            // A failure is marked with ecpm 0.
            mark(1, message, 0);
            listener.onAdLoadFailed(ErrorCode.FUN_UNIVERSAL_REQ_AD_FAILURE, message);
        }

        /**
         * Status 0 is success, 1 failure with its message.
         */
        private void mark(int status, String errmsg, int ecpm) {
            MarkPointService markPointService = ServiceLocator.getMarkPointService();
            // When no MarkPointService is registered no mark is sent, but the loader listener is
            // still told.
            if (markPointService != null) {
                // The elapsed time is measured from the reqTime that load stored on the ReqInfo.
                markPointService.createMark(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), Event.TorchAdRequest,
                                reqInfo.getDisplayType(), reqInfo.getTestIdArray(), ecpm)
                        .addTorchRequestEvent(where, strategyCost, status, errmsg, System.currentTimeMillis() - reqInfo.getReqTime())
                        .send();
            }
        }
    }
}
