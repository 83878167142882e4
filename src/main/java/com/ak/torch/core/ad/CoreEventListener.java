package com.ak.torch.core.ad;

import android.graphics.Point;
import android.view.View;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.Event;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;

/**
 * Registered on the adapter once by the ad wrapper A. It sends the show, click and close marks
 * and hands the events to the developer listener on the main thread. The first show is mark 10,
 * later ones 11; sources other than the two API sources (1 and 2) also get the detailed marks 12
 * (their own show) and 23 (click).
 */
class CoreEventListener<A, I extends IBaseAdAdapter> implements TorchCoreEventListener<I> {
    private final A owner;
    private volatile TorchEventListener<A> devListener;
    private boolean shown;

    CoreEventListener(A owner) {
        this.owner = owner;
    }

    void setDevListener(TorchEventListener<A> listener) {
        devListener = listener;
    }

    private static boolean isApiSource(IBaseAdAdapter ad) {
        return ad.getAdSourceId() == 1 || ad.getAdSourceId() == 2;
    }

    @Override
    public void onRootViewAdShow(I ad) {
        ServiceLocator.getMarkPointService().createMark(ad.getTkBean(), shown ? Event.AdImpiSlide : Event.AdImpi).send();
        shown = true;
        final TorchEventListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onAdShow(owner);
                }
            });
        }
    }

    @Override
    public void onAdSourceAdShow(I ad) {
        if (!isApiSource(ad)) {
            ServiceLocator.getMarkPointService().createMark(ad.getTkBean(), Event.AdOtherImpi).send();
        }
    }

    @Override
    public void onAdClick(I ad, View view, Point pointDown, Point pointUp) {
        ServiceLocator.getMarkPointService().createMark(ad.getTkBean(), Event.AdClick).addClick(view, pointDown, pointUp).send();
        if (!isApiSource(ad)) {
            ServiceLocator.getMarkPointService().createMark(ad.getTkBean(), Event.AdOtherClick).addClick(view, pointDown, pointUp).send();
        }
        final TorchEventListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onAdClick(owner);
                }
            });
        }
    }

    @Override
    public void onAdCreativeClick(I ad, View view, Point pointDown, Point pointUp) {
        final TorchEventListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onAdCreativeClick(owner);
                }
            });
        }
    }

    @Override
    public void onAdClose(I ad) {
        ServiceLocator.getMarkPointService().createMark(ad.getTkBean(), Event.AdClose).send();
        final TorchEventListener<A> l = devListener;
        if (l != null) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onAdClose(owner);
                }
            });
        }
    }
}
