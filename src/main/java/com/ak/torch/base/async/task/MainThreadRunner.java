package com.ak.torch.base.async.task;

import android.os.Handler;
import android.os.Looper;

import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.thread.task.NamedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small task library: runs a Callable on the main thread or a background thread and chains a
 * Continuation after it, which runs on the main thread. Exceptions thrown by a Callable are
 * caught and logged here.
 */
public final class MainThreadRunner<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private boolean completed;
    private final List<Runnable> continuations = new ArrayList<>();

    private MainThreadRunner() {
    }

    /** Runs the callable on the main thread: at once when called there, else on the next turn. */
    public static <T> MainThreadRunner<T> call(Callable<T> callable) {
        MainThreadRunner<T> task = new MainThreadRunner<>();
        runOnMain(task.completion(callable));
        return task;
    }

    /** Runs the callable on a background thread. */
    public static <T> MainThreadRunner<T> callInBackground(Callable<T> callable) {
        MainThreadRunner<T> task = new MainThreadRunner<>();
        BACKGROUND.execute(task.completion(callable));
        return task;
    }

    /** Queues the callable on the main looper, also when called there. */
    public static void post(final Callable<?> callable) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                invoke(callable);
            }
        });
    }

    /** Runs the named task on a background thread that carries the task's name. */
    public static void execute(final NamedTask namedTask) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                thread.setName(namedTask.getName());
                try {
                    invoke(namedTask);
                } finally {
                    thread.setName(oldName);
                }
            }
        });
    }

    /** Runs the continuation on the main thread once this task has finished, also after a failure. */
    public <R> MainThreadRunner<R> continueWith(final Continuation<T, R> continuation) {
        final MainThreadRunner<R> next = new MainThreadRunner<>();
        final MainThreadRunner<T> self = this;
        Runnable step = new Runnable() {
            @Override
            public void run() {
                runOnMain(next.completion(new Callable<R>() {
                    @Override
                    public R call() throws Exception {
                        return continuation.then(self);
                    }
                }));
            }
        };
        synchronized (this) {
            if (!completed) {
                continuations.add(step);
                return next;
            }
        }
        step.run();
        return next;
    }

    private Runnable completion(final Callable<T> callable) {
        return new Runnable() {
            @Override
            public void run() {
                invoke(callable);
                List<Runnable> pending;
                synchronized (MainThreadRunner.this) {
                    completed = true;
                    pending = new ArrayList<>(continuations);
                    continuations.clear();
                }
                for (Runnable step : pending) {
                    step.run();
                }
            }
        };
    }

    private static void invoke(Callable<?> callable) {
        try {
            callable.call();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
