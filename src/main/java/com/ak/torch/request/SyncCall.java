/*
 * Turns the callback-based HttpTask into a blocking call. run sets itself as the task's listener,
 * queues the task on TaskManager and waits on a one-count latch until one of the three callbacks
 * stores a Response and counts down. onResponse and onHttpError both give a Response with the
 * status code, the latter with an empty body, while onFailure gives an error Response with code 0,
 * which isSuccessful rejects.
 */
package com.ak.torch.request;

import com.ak.torch.base.http.HttpTask;
import com.ak.torch.base.http.TaskListener;
import com.ak.torch.base.http.TaskManager;
import com.ak.torch.core.services.datacenter.response.Response;

import java.util.concurrent.CountDownLatch;

/**
 * Runs an HttpTask on the TaskManager and waits for its outcome.
 */
final class SyncCall implements TaskListener {
    private final CountDownLatch done = new CountDownLatch(1);
    private Response response;

    static Response run(HttpTask task) throws InterruptedException {
        SyncCall call = new SyncCall();
        task.setListener(call);
        TaskManager.getInstance().execute(task);
        // Throws InterruptedException if the waiting thread is interrupted; run does not cancel
        // the task then.
        call.done.await();
        // The countDown and await pair makes the response written on the callback thread visible
        // here without volatile.
        return call.response;
    }

    @Override
    public void onResponse(int stateCode, byte[] body) {
        response = Response.of(stateCode, body);
        done.countDown();
    }

    @Override
    public void onHttpError(HttpTask task, int stateCode) {
        response = Response.of(stateCode, null);
        done.countDown();
    }

    @Override
    public void onFailure(HttpTask task, Throwable throwable, String message) {
        response = Response.error(throwable);
        done.countDown();
    }
}
