/*
 * Wraps a splash-linked adapter so a developer listener can follow its shows and clicks. The
 * constructor attaches a download listener to the adapter's render part. It also installs an event
 * listener that forwards root-view show and click events to the listener set by setEventListener,
 * then sends mark points built from the render adapter's TkBean. Source shows, creative clicks and
 * closes are received but ignored. Developer callbacks are invoked directly on the thread that
 * delivers the adapter event, with no main-thread post.
 */
package com.ak.torch.core.ad;

import android.graphics.Point;
import android.view.View;

import com.ak.torch.base.config.Event;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.ad.ISplashLinkedAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.markpoint.MarkPointService;

public class TorchRenderSplashLinkedAd {
    private ISplashLinkedAdapter mISplashLinkedAdapter;

    TorchEventListener<TorchRenderSplashLinkedAd> mTorchAdViewListener;
    MarkPointService mMarkPointService;

    public TorchRenderSplashLinkedAd(ISplashLinkedAdapter iSplashLinkedAdapter) {
        mISplashLinkedAdapter = iSplashLinkedAdapter;
        mISplashLinkedAdapter.getRenderAdapter().setDownLoadListener(new CoreDownloadListener<>(this));
        this.mMarkPointService = ServiceLocator.getService(MarkPointService.class);
        mISplashLinkedAdapter.setEventListener(new TorchCoreEventListener<ISplashLinkedAdapter>() {
            @Override
            public void onRootViewAdShow(ISplashLinkedAdapter iAdapter) {
                if (mTorchAdViewListener != null) {
                    mTorchAdViewListener.onAdShow(TorchRenderSplashLinkedAd.this);
                }
                // A root-view show is reported as AdImpiSlide, not AdImpi, every time it fires.
                mMarkPointService.createMark(iAdapter.getRenderAdapter().getTkBean(), Event.AdImpiSlide).send();
            }

            @Override
            public void onAdSourceAdShow(ISplashLinkedAdapter iAdapter) {

            }

            @Override
            public void onAdClick(ISplashLinkedAdapter iAdapter, View view, Point pointDown, Point pointUp) {
                if (mTorchAdViewListener != null) {
                    mTorchAdViewListener.onAdClick(TorchRenderSplashLinkedAd.this);
                }
                // The click mark carries the clicked view and the down and up points supplied by
                // the adapter.
                mMarkPointService.createMark(iAdapter.getRenderAdapter().getTkBean(), Event.AdClick).addClick(view, pointDown, pointUp).send();
            }

            @Override
            public void onAdCreativeClick(ISplashLinkedAdapter iAdapter, View view, Point pointDown, Point pointUp) {

            }

            @Override
            public void onAdClose(ISplashLinkedAdapter iAdapter) {

            }
        });
    }

    public void setEventListener(TorchEventListener<TorchRenderSplashLinkedAd> listener) {
        mTorchAdViewListener = listener;
    }

    public View getLinkedView() {
        // Assumes the adapter object is itself a View; any other adapter makes this cast throw
        // ClassCastException.
        return (View) mISplashLinkedAdapter;
    }
}
