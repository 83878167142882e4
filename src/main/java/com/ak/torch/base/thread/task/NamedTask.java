package com.ak.torch.base.thread.task;

import java.util.concurrent.Callable;

/**
 * A background job with a thread name and a priority, run by MainThreadRunner.execute.
 */
public abstract class NamedTask implements Callable<Object> {
    final String name;
    final int priority;

    protected NamedTask(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public final String getName() {
        return name;
    }

    @Override
    public abstract Object call();
}
