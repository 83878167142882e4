package com.ak.torch.base.http;

/**
 * Callbacks of an HttpTask, called on the TaskManager's worker thread.
 */
public interface TaskListener {
    /** A 2xx response with its body. */
    void onResponse(int stateCode, byte[] body);

    /** A response outside 2xx. */
    void onHttpError(HttpTask task, int stateCode);

    /** The request failed without a response, after any retries. */
    void onFailure(HttpTask task, Throwable throwable, String message);

    /** For a cancelled task; TaskManager runs every task it is given and never calls this. */
    default void onCancel(HttpTask task) {
    }

    /** A failed attempt is about to be repeated. */
    default void onRetry(HttpTask task) {
    }
}
