/*
 * Wraps an interstitial adapter. The constructor attaches one event relay and one download relay
 * to the adapter. The two setters only replace the developer listener held inside those relays, so
 * a listener set later is still reached through the same relays. show and the id getters delegate
 * straight to the adapter.
 */
package com.ak.torch.core.ad;

import android.app.Activity;

import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;

public class TorchInterstitialAd {
    IInterstitialAdapter mAdapter;
    private CoreDownloadListener<TorchInterstitialAd, IInterstitialAdapter> mCoreDownloadListener;
    private CoreEventListener<TorchInterstitialAd, IInterstitialAdapter> mCoreEventListener;

    public TorchInterstitialAd(IInterstitialAdapter iAdapter) {
        mAdapter = iAdapter;
        mCoreEventListener = new CoreEventListener<>(this);
        mCoreDownloadListener = new CoreDownloadListener<>(this);
        // The relays are attached before any developer listener exists. Adapter events that arrive
        // before a setter is called reach only the relays.
        mAdapter.setEventListener(mCoreEventListener);
        mAdapter.setDownloadListener(mCoreDownloadListener);
    }

    public void show(Activity activity) {
        mAdapter.show(activity);
    }

    public void setDownloadListener(TorchDownloadListener<TorchInterstitialAd> listener) {
        mCoreDownloadListener.setDevListener(listener);
    }

    public void setEventListener(TorchEventListener<TorchInterstitialAd> listener) {
        mCoreEventListener.setDevListener(listener);
    }

    public String getKey() {
        return mAdapter.getKey();
    }

    public String getAdSourceSpaceId() {
        return mAdapter.getAdSourceSpaceId();
    }

    public String getTorchAdSpaceId() {
        return mAdapter.getTorchAdSpaceId();
    }

    public int getAdSourceId() {
        return mAdapter.getAdSourceId();
    }
}
