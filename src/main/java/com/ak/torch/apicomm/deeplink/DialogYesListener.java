/*
 * Confirm listener attached to the download TorchAdDialog. A yes posts a DialogYesTask through
 * AppContext to run the download callback, but only when a callback was given; a no is ignored.
 */
package com.ak.torch.apicomm.deeplink;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.TorchCustomUI;

final class DialogYesListener implements TorchCustomUI.DialogListener {
    private DownloadPopup popup;
    final DownloadCallback callback;

    DialogYesListener(DownloadPopup downloadPopup, DownloadCallback downloadCallback) {
        this.popup = downloadPopup;
        this.callback = downloadCallback;
    }

    @Override
    public final void onDialogYes() {
        if (callback != null) {
            AppContext.post(new DialogYesTask(this));
        }
    }

    @Override
    public final void onDialogNo() {
    }

}
