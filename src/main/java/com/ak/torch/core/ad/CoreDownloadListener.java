/*
 * Each core callback reads the volatile developer listener once into a local and returns if it is
 * null. Otherwise it posts a Runnable through AppContext.runOnUiThread that calls the same-named
 * developer method with the owner. The adapter argument never reaches the developer. Error codes,
 * messages and the pause and continue progress values stop here, while download progress and the
 * package name are captured as finals and forwarded. setDevListener may run at any time; a
 * listener swapped out after an event is posted still receives that event.
 */
package com.ak.torch.core.ad;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;

/**
 * Registered on the adapter once by the ad wrapper A. It hands each download event to the
 * developer listener on the main thread, with the wrapper in place of the adapter; without a
 * developer listener the events are dropped.
 */
class CoreDownloadListener<A, I extends IBaseAdAdapter> implements TorchCoreDownloadListener<I> {
    /**
     * Fixed at construction and captured by every posted Runnable.
     */
    private final A owner;
    /**
     * Volatile so a listener set on one thread is seen on the thread the adapter calls back on;
     * null means events are dropped.
     */
    private volatile TorchDownloadListener<A> devListener;

    CoreDownloadListener(A owner) {
        this.owner = owner;
    }

    void setDevListener(TorchDownloadListener<A> listener) {
        devListener = listener;
    }

    @Override
    public void onDownloadStart(I ad) {
        // A single read, so the null check and the posted call use the same listener even if
        // setDevListener runs in between.
        final TorchDownloadListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onDownloadStart(owner);
                }
            });
        }
    }

    @Override
    public void onDownloadProgress(I ad, final int progress) {
        // progress is final so the Runnable can capture it; the value is forwarded unchanged.
        final TorchDownloadListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onDownloadProgress(owner, progress);
                }
            });
        }
    }

    @Override
    public void onDownloadCompleted(I ad) {
        final TorchDownloadListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onDownloadCompleted(owner);
                }
            });
        }
    }

    @Override
    public void onDownloadFailed(I ad, int errorCode, String errorMsg) {
        // errorCode and errorMsg go no further; the developer only learns that the download
        // failed.
        final TorchDownloadListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onDownloadFailed(owner);
                }
            });
        }
    }

    @Override
    public void onDownloadPaused(I ad, int progress) {
        // The paused progress is not forwarded, because the developer method takes only the ad.
        final TorchDownloadListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onDownloadPaused(owner);
                }
            });
        }
    }

    @Override
    public void onDownloadContinued(I ad, int progress) {
        final TorchDownloadListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onDownloadContinued(owner);
                }
            });
        }
    }

    @Override
    public void onInstallCompleted(I ad, final String packageName) {
        // The package name is passed on as the adapter gave it, null included.
        final TorchDownloadListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onInstallCompleted(owner, packageName);
                }
            });
        }
    }
}
