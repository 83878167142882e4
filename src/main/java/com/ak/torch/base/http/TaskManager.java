/*
 * Queues HTTP tasks onto a fixed pool of four daemon threads named torch-http, so at most four
 * calls run at once and the rest wait in the executor's queue.
 */
package com.ak.torch.base.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs HTTP tasks on a small pool of worker threads.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private final ExecutorService workers = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "torch-http");
            // Daemon threads don't keep the process alive at exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void execute(final HttpTask task) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
