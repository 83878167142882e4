/*
 * Each of the seven video callbacks reads the volatile developer listener into a local and skips
 * the event when it is null. Otherwise it posts a Runnable via AppContext.runOnUiThread that calls
 * the same-named developer method with the owner. Positions, error codes and messages are captured
 * as finals and forwarded unchanged. No tracking mark is sent, and the adapter argument is not
 * passed on. A listener replaced after an event is posted still receives that event.
 */
package com.ak.torch.core.ad;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;

/**
 * Registered on the adapter once by the ad wrapper A. It hands each video event to the developer
 * listener on the main thread, with the wrapper in place of the adapter.
 */
class CoreVideoListener<A, I extends IBaseAdAdapter> implements TorchCoreVideoListener<I> {
    /**
     * Fixed at construction and shared by every posted Runnable.
     */
    private final A owner;
    /**
     * Volatile so a listener set from another thread is seen on the callback thread; null drops
     * events.
     */
    private volatile TorchVideoListener<A> devListener;

    CoreVideoListener(A owner) {
        this.owner = owner;
    }

    void setDevListener(TorchVideoListener<A> listener) {
        devListener = listener;
    }

    @Override
    public void onVideoLoad(I ad) {
        // One read of the field, so the check and the posted call agree even if the listener is
        // replaced meanwhile.
        final TorchVideoListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onVideoLoad(owner);
                }
            });
        }
    }

    @Override
    public void onVideoStart(I ad, final int position) {
        final TorchVideoListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onVideoStart(owner, position);
                }
            });
        }
    }

    @Override
    public void onVideoPaused(I ad, final int position) {
        final TorchVideoListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onVideoPaused(owner, position);
                }
            });
        }
    }

    @Override
    public void onVideoContinue(I ad, final int position) {
        final TorchVideoListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onVideoContinue(owner, position);
                }
            });
        }
    }

    @Override
    public void onVideoCompleted(I ad, final int position) {
        final TorchVideoListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onVideoCompleted(owner, position);
                }
            });
        }
    }

    @Override
    public void onVideoError(I ad, final int errorCode, final String errorMsg) {
        // errorCode and errorMsg are handed on untouched, a null message included.
        final TorchVideoListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onVideoError(owner, errorCode, errorMsg);
                }
            });
        }
    }

    @Override
    public void onVideoStop(I ad, final int position) {
        // Like the other position callbacks, the stop position is forwarded exactly as reported.
        final TorchVideoListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onVideoStop(owner, position);
                }
            });
        }
    }
}
