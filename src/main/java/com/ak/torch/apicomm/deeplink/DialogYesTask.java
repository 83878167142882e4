/*
 * Runnable posted on confirmation that calls the listener's stored DownloadCallback.onComplete.
 */
package com.ak.torch.apicomm.deeplink;

final class DialogYesTask implements Runnable {
    private DialogYesListener listener;

    DialogYesTask(DialogYesListener dialogYesListener) {
        this.listener = dialogYesListener;
    }

    @Override
    public final void run() {
        this.listener.callback.onComplete();
    }
}
