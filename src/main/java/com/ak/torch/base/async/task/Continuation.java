package com.ak.torch.base.async.task;

/**
 * The step run on the main thread after a MainThreadRunner task has finished.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(MainThreadRunner<TTaskResult> task) throws Exception;
}
