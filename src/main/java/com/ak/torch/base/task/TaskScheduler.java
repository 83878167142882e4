/*
 * A lazily created singleton that runs TimedTask objects on a four-thread scheduled pool. It keeps
 * each returned future under the task's key so the task can later be cancelled by that key. Tasks
 * with maxCount 1 are scheduled once after their delay; all others repeat at a fixed rate, with
 * delay and period taken as milliseconds.
 */
package com.ak.torch.base.task;

import com.ak.torch.base.logging.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * describe 定时长任务分发器
 */
public class TaskScheduler {

    private static TaskScheduler instance;
    private ScheduledThreadPoolExecutor executor;
    private ConcurrentHashMap<String, ScheduledFuture<?>> futures;

    public static TaskScheduler getInstance() {
        if (instance == null)
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        return instance;
    }

    private TaskScheduler() {
        try {
            this.executor = new ScheduledThreadPoolExecutor(4);
        } catch (Throwable e) {
            Logger.log(e);
        }
        this.futures = new ConcurrentHashMap<String, ScheduledFuture<?>>(8);
    }

    /**
     * 提交定时器任务
     */
    public final void schedule(TimedTask task) {
        try {
            ScheduledFuture<?> future = null;
            // Repeating tasks need a positive period, since scheduleAtFixedRate throws for zero,
            // which is TimedTask's default; the exception is only logged and nothing is stored.
            if (task.getMaxCount() == 1) {
                future = getExecutor().schedule(task, task.getDelay(), TimeUnit.MILLISECONDS);
            } else {
                future = getExecutor().scheduleAtFixedRate(task, task.getDelay(), task.getPeriod(), TimeUnit.MILLISECONDS);
            }
            // Scheduling the same task again replaces its stored future under the same key.
            futures.put(task.getKey(), future);
        } catch (Throwable e) {
            Logger.log(e);
        }
    }

    private ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null)
            executor = new ScheduledThreadPoolExecutor(4);
        return executor;
    }

    /**
     * 取消任务 自动删除缓存
     */
    public final void cancel(TimedTask task) {
        // A task with no stored future, such as one never scheduled or already cancelled, is
        // ignored; passing true interrupts the task if it is running.
        if (futures.containsKey(task.getKey())) {
            futures.get(task.getKey()).cancel(true);
            futures.remove(task.getKey());
        }
    }

}
