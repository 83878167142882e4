/*
 * Base for scheduled work: run() counts its calls and executes the subclass body while the count
 * is within maxCount. It asks TaskScheduler to cancel the task once the count is passed, or after
 * the single run of a one-shot task. The key is a fresh unique id that the scheduler uses for
 * lookup.
 */
package com.ak.torch.base.task;

import com.ak.torch.base.util.DeviceInfo;

/**
 * 定时间隔任务执行类
 */
public abstract class TimedTask implements Runnable {

    // 外部用Key存储，表示运行状态
    private String key;

    private long delay;//启动延时
    private long period;//间隔时间
    /**
     * 最多执行多少次，1：表示执行一次、2：执行两次，，，
     * Integer.MAX_VALUE：执行至到取消为止
     */
    protected int maxCount;
    private int runCount;//已执行了多少次

    public TimedTask() {
        this.runCount = 0;
        this.period = 0;
        this.maxCount = 1;
        this.delay = 0;
        this.key = DeviceInfo.createUniqueId();
    }

    public final long getDelay() {
        return delay;
    }

    public final String getKey() {
        return key;
    }

    public final long getPeriod() {
        return period;
    }

    public final int getMaxCount() {
        return maxCount;
    }

    public final void setPeriod(long period) {
        this.period = period;
    }

    public final void setDefaultDelay() {
        this.delay = 30 * 1000;
    }

    public final void setUnlimited() {
        this.maxCount = Integer.MAX_VALUE;
    }

    @Override
    public void run() {
        if (maxCount > 0) {
            // Example: with maxCount 3 the first three calls execute, and the fourth cancels the
            // task and resets runCount to 0 without executing.
            runCount++;
            if (runCount > maxCount) {
                TaskScheduler.getInstance().cancel(this);
                runCount = 0;
                return;
            }
        }
        execute();
        if (maxCount == 1)
            TaskScheduler.getInstance().cancel(this);
    }

    /**
     * 执行具体内容方法
     */
    protected abstract void execute();

}
