package com.ak.torch.markpoint;

import com.ak.torch.base.http.HttpTask;
import com.ak.torch.base.http.TaskListener;
import com.ak.torch.base.logging.Logger;

/**
 * The outcome of a mark-point post: the server's answer is not read, and a failure is forwarded
 * to the log.
 */
final class ErrorForwarder implements TaskListener {

    @Override
    public void onResponse(int stateCode, byte[] body) {
    }

    @Override
    public void onHttpError(HttpTask task, int stateCode) {
        Logger.debug("mark point http error " + stateCode);
    }

    @Override
    public void onFailure(HttpTask task, Throwable throwable, String message) {
        Logger.debug("mark point failed: " + message);
    }
}
