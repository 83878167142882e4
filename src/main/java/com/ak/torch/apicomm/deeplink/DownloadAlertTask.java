/*
 * Shows the fallback system confirm dialog for a download, using the TorchAdDialog's message, on
 * the activity held by a weak reference. DownloadPopup posts it to the main thread.
 */
package com.ak.torch.apicomm.deeplink;

import android.app.AlertDialog;
import android.content.Context;

import com.ak.torch.base.config.TorchCustomUI;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

final class DownloadAlertTask implements Callable {
    private DownloadPopup popup;
    private WeakReference activityRef;
    final TorchCustomUI.TorchAdDialog dialog;

    DownloadAlertTask(DownloadPopup downloadPopup, WeakReference weakReference, TorchCustomUI.TorchAdDialog torchAdDialog) {
        this.popup = downloadPopup;
        this.activityRef = weakReference;
        this.dialog = torchAdDialog;
    }

    @Override
    public final Object call() {
        // If no reference was given or the activity has been collected, nothing is shown and
        // neither button listener ever runs.
        if (activityRef != null && activityRef.get() != null) {
            new AlertDialog.Builder((Context) activityRef.get()).setMessage(dialog.getMessage())
                    .setPositiveButton("确定", new AlertPositiveListener(this))
                    .setNegativeButton("取消", new AlertNegativeListener(this)).create().show();
        }
        return null;
    }
}
