/*
 * Holds a failure code and message for the splash-linked loader and, when called, passes them to
 * that loader's listener and returns null.
 */
package com.ak.torch.ad.loader;

import java.util.concurrent.Callable;

final class RenderSplashLinkedLoadFailTask implements Callable {
    private RenderSplashLinkedViewLoaderImpl owner;
    private int code;
    private String message;

    RenderSplashLinkedLoadFailTask(RenderSplashLinkedViewLoaderImpl owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public final Object call() {
        // The listener is read from the owner at call time, not when the task is built.
        owner.listener.onAdLoadFailed(code, message);
        return null;
    }
}
