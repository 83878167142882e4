/*
 * Negative-button handler for the fallback download alert. It only dismisses the dialog, so this
 * button never runs the download callback.
 */
package com.ak.torch.apicomm.deeplink;

import android.content.DialogInterface;

final class AlertNegativeListener implements DialogInterface.OnClickListener {
    private DownloadAlertTask task;

    AlertNegativeListener(DownloadAlertTask downloadAlertTask) {
        this.task = downloadAlertTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
