/*
 * Orders spaces by zjs*zk, largest first, so after StrategyParallelTask sorts its real-time list,
 * the head has the largest preset value (e.g. 100*0.8=80 comes before 50*1.0=50).
 */
package com.ak.torch.strategy;

import com.ak.torch.base.bean.Strategy;

import java.util.Comparator;

/**
 * 排序
 */
final class SpaceEcpmComparator implements Comparator<Strategy.PlSpace> {

    private StrategyParallelTask task;

    SpaceEcpmComparator(StrategyParallelTask task) {
        this.task = task;
    }

    /**
     * 降序
     */
    @Override
    public final int compare(Strategy.PlSpace space1, Strategy.PlSpace space2) {
        // Sorts descending by zjs*zk.
        return Double.compare(space2.zjs * space2.zk, space1.zjs * space1.zk);
    }
}
