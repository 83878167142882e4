/*
 * Wraps a render-splash adapter. At construction it copies the adapter's key, ad source space id
 * and TkBean platform id, and attaches a download relay. The getters and toString read those
 * stored copies, not the adapter.
 */
package com.ak.torch.core.ad;

import android.text.TextUtils;

import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;

public class TorchRenderSplashAd {
    private IRenderSplashAdapter mIRenderSplashAdapter;
    private String key;
    private String adSourceSpaceId;
    private int adPlId;
    private boolean isLinked = false;

    private CoreDownloadListener<TorchRenderSplashAd, IRenderSplashAdapter> mCoreEventListener;

    public TorchRenderSplashAd(IRenderSplashAdapter iRenderSplashAdapter) {
        this.mIRenderSplashAdapter = iRenderSplashAdapter;
        this.key = mIRenderSplashAdapter.getKey();
        this.adSourceSpaceId = mIRenderSplashAdapter.getAdSourceSpaceId();
        this.adPlId = mIRenderSplashAdapter.getTkBean().getPlatformId();
        // The ad counts as linked only when the adapter reports a linked URL that is neither null
        // nor empty, since TextUtils.isEmpty treats both the same.
        if (!TextUtils.isEmpty(mIRenderSplashAdapter.getLinkedUrl())) {
            this.isLinked = true;
        }
        // Despite its name, this field holds a download relay whose source is this wrapper.
        mCoreEventListener = new CoreDownloadListener<>(this);
        this.mIRenderSplashAdapter.setDownLoadListener(mCoreEventListener);
    }

    @Deprecated
    public String getKey() {
        return key;
    }


    public String getAdSourceSpaceId() {
        return adSourceSpaceId;
    }

    public int getAdPlId() {
        return adPlId;
    }

    @Override
    public String toString() {
        return "TorchRenderSplashAd{" +
                "key='" + key + '\'' +
                ", adSourceSpaceId='" + adSourceSpaceId + '\'' +
                ", adPlId=" + adPlId +
                '}';
    }

    public boolean isLinked() {
        return isLinked;
    }
}
