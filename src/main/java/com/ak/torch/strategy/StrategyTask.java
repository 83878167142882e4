package com.ak.torch.strategy;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;

import java.util.ArrayList;

/**
 * The platform spaces of one strategy position, requested as one task that reports one result to
 * its TaskListener. A task runs once: requestAd marks it finished, and a second call does nothing.
 */
public abstract class StrategyTask<T> {
    final ArrayList<Strategy.PlSpace> spaces;
    final int position;
    /**
     * A null listener is the cancelled flag.
     */
    TaskListener listener;
    boolean finished;
    /**
     * Collects one "plId,errorCode,errorMsg," entry per failed space.
     */
    final StringBuilder errors = new StringBuilder();

    public StrategyTask(@NonNull ArrayList<Strategy.PlSpace> spaces, int position) {
        this.spaces = spaces;
        this.position = position;
    }

    public void requestAd(@NonNull ReqInfo reqInfo, @NonNull TaskListener listener) {
        this.listener = listener;
        finished = true;
    }

    /**
     * Called when the strategy's time is up: reports whatever has arrived.
     */
    public abstract void getResult();

    /**
     * The ad of a space with its price; a placeholder holds the estimated price and no ad.
     */
    public class SpaceResult {
        public final int ecpm;
        public final Object ad;

        SpaceResult(int ecpm) {
            this(ecpm, null);
        }

        SpaceResult(int ecpm, Object ad) {
            this.ecpm = ecpm;
            this.ad = ad;
        }
    }
}
