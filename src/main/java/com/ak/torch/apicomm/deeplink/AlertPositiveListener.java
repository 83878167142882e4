/*
 * Positive-button handler for the fallback download alert. It forwards the press to the
 * TorchAdDialog's own listener, so the system alert and a custom UI share one confirm path.
 */
package com.ak.torch.apicomm.deeplink;

import android.content.DialogInterface;

final class AlertPositiveListener implements DialogInterface.OnClickListener {
    private DownloadAlertTask task;

    AlertPositiveListener(DownloadAlertTask downloadAlertTask) {
        this.task = downloadAlertTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        task.dialog.getDialogListener().onDialogYes();
    }
}
