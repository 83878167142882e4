/*
 * Presents a unified ad backed by an IUnifiedAdapter. Getters for text, images, source and
 * creative metadata delegate to the adapter, while the constructor registers core event, video and
 * download listener wrappers on it. Developer listeners set later are reached through those
 * wrappers. Views are attached in two steps: the caller fills a TorchUnifiedAd.Builder, then
 * setBuilder copies every view into the adapter's own Builder and passes that to the adapter with
 * the activity. Both destroy overloads send an AdClose mark and close the adapter; the
 * two-argument form first records the dislike level with DislikeManager.
 */
package com.ak.torch.core.ad;

import android.app.Activity;
import android.view.View;

import com.ak.torch.base.config.Event;
import com.ak.torch.base.dislike.DislikeManager;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;

import java.util.List;

public class TorchUnifiedAd {

    /**
     * Final and dereferenced in the constructor, so a null adapter fails at construction.
     */
    private final IUnifiedAdapter mIUnifiedAdapter;
    private CoreEventListener<TorchUnifiedAd, IUnifiedAdapter> mCoreEventListener;
    private CoreVideoListener<TorchUnifiedAd, IUnifiedAdapter> mCoreVideoListener;
    private CoreDownloadListener<TorchUnifiedAd, IUnifiedAdapter> mCoreDownloadListener;

    /**
     * The three wrappers are registered here, before any developer setter can run, so the set
     * listener methods never see a null wrapper.
     */
    public TorchUnifiedAd(IUnifiedAdapter unifiedAdapter) {
        this.mIUnifiedAdapter = unifiedAdapter;
        mCoreEventListener = new CoreEventListener<>(this);
        mCoreVideoListener = new CoreVideoListener<>(this);
        mCoreDownloadListener = new CoreDownloadListener<>(this);
        this.mIUnifiedAdapter.setEventListener(mCoreEventListener);
        this.mIUnifiedAdapter.setVideoListener(mCoreVideoListener);
        this.mIUnifiedAdapter.setDownloadListener(mCoreDownloadListener);
    }

    public String getAdSourceName() {
        return mIUnifiedAdapter.getAdSourceName();
    }

    public String getDescription() {
        return mIUnifiedAdapter.getDescription();
    }

    public String getCallToAction() {
        return mIUnifiedAdapter.getCallToAction();
    }

    public String getTitle() {
        return mIUnifiedAdapter.getTitle();
    }

    public String getAdSourceIcon() {
        return mIUnifiedAdapter.getAdSourceIcon();
    }

    public String getLogo() {
        return mIUnifiedAdapter.getLogo();
    }

    public String getAdSourceSpaceId() {
        return mIUnifiedAdapter.getAdSourceSpaceId();
    }

    public String getTorchAdSpaceId() {
        return mIUnifiedAdapter.getTorchAdSpaceId();
    }

    public int getAdSourceId() {
        return mIUnifiedAdapter.getAdSourceId();
    }

    public String getContentImg() {
        return mIUnifiedAdapter.getContentImg();
    }

    public int getImageWidth() {
        return mIUnifiedAdapter.getImageWidth();
    }

    public int getImageHeight() {
        return mIUnifiedAdapter.getImageHeight();
    }

    public int getCreativeType() {
        return mIUnifiedAdapter.getCreativeType();
    }

    /**
     * The public name getImages maps onto the adapter's getImageList.
     */
    public List<String> getImages() {
        return mIUnifiedAdapter.getImageList();
    }

    public int getShowMode() {
        return mIUnifiedAdapter.getShowMode();
    }

    public void setVideoListener(TorchVideoListener<TorchUnifiedAd> videoListener) {
        mCoreVideoListener.setDevListener(videoListener);
    }

    public void setDownloadListener(TorchDownloadListener<TorchUnifiedAd> downloadListener) {
        mCoreDownloadListener.setDevListener(downloadListener);
    }

    public void setEventListener(TorchEventListener<TorchUnifiedAd> eventListener) {
        mCoreEventListener.setDevListener(eventListener);
    }

    /**
     * Records the dislike before the mark and closes the adapter last, which is the reverse of the
     * order in TorchSemiNativeAd's dislike close. getTkBean must be non-null because getAdId is
     * read from it.
     */
    public void destroy(int level, String complainContent) {
        DislikeManager.getInstance().recordSwitch(
                level,
                mIUnifiedAdapter.getTkBean().getAdId(),
                mIUnifiedAdapter.getAdSourceId(),
                mIUnifiedAdapter.getTorchAdSpaceId()
        );
        ServiceLocator.getMarkPointService().createMark(mIUnifiedAdapter.getTkBean(), Event.AdClose)
                .addDislikeLevel(level)
                .send();
        mIUnifiedAdapter.onAdClosed();
    }

    /**
     * Plain close: there is no dislike record, only an AdClose mark without a level, followed by
     * the adapter close.
     */
    public void destroy() {
        ServiceLocator.getMarkPointService().createMark(mIUnifiedAdapter.getTkBean(), Event.AdClose).send();
        mIUnifiedAdapter.onAdClosed();
    }

    public boolean hasVideo() {
        return mIUnifiedAdapter.hasVideo();
    }

    /**
     * Reads the caller's builder field by field, so it must not be null, and any view left unbound
     * is passed on as null. Calling build first is not required, since it returns the same object.
     */
    public void setBuilder(Activity activity, Builder builder) {
        // The root view goes into the adapter Builder's constructor, and the other seven views go
        // in through bind calls.
        IUnifiedAdapter.Builder adapterBuilder = new IUnifiedAdapter.Builder(builder.getRootView());
        adapterBuilder.bindAdSourceView(builder.getAdSourceView());
        adapterBuilder.bindCallToActionView(builder.getCallToActionView());
        adapterBuilder.bindDescriptionView(builder.getDescriptionView());
        adapterBuilder.bindIconView(builder.getIconView());
        adapterBuilder.bindImageView(builder.getImageView());
        adapterBuilder.bindMediaView(builder.getMediaView());
        adapterBuilder.bindTitleView(builder.getTitleView());
        // A new adapter Builder is created on every call, so later changes to the caller's Builder
        // reach the adapter only if setBuilder is called again.
        this.mIUnifiedAdapter.setBuilder(activity, adapterBuilder);
    }

    /**
     * Holder for the views to bind. The root view is required by the constructor, and all other
     * views are optional and stay null until bound. Each bind method overwrites the earlier value
     * and returns this for chaining.
     */
    public static class Builder {

        /**
         * These fields are package-private, so code in this package can read them directly as well
         * as through the getters.
         */
        ITorchRootView rootView;
        ITorchMediaView mediaView;

        View titleView;
        View descriptionView;
        View adSourceView;
        View callToActionView;
        View iconView;
        View imageView;

        public Builder(ITorchRootView rootView) {
            this.rootView = rootView;
        }

        public Builder bindTitleView(View v) {
            this.titleView = v;
            return this;
        }

        public Builder bindDescriptionView(View v) {
            this.descriptionView = v;
            return this;
        }

        public Builder bindAdSourceView(View v) {
            this.adSourceView = v;
            return this;
        }

        public Builder bindCallToActionView(View v) {
            this.callToActionView = v;
            return this;
        }

        public Builder bindMediaView(ITorchMediaView v) {
            this.mediaView = v;
            return this;
        }

        public Builder bindIconView(View v) {
            this.iconView = v;
            return this;
        }

        public Builder bindImageView(View v) {
            this.imageView = v;
            return this;
        }

        public ITorchRootView getRootView() {
            return rootView;
        }

        public ITorchMediaView getMediaView() {
            return mediaView;
        }

        public View getTitleView() {
            return titleView;
        }

        public View getDescriptionView() {
            return descriptionView;
        }

        public View getAdSourceView() {
            return adSourceView;
        }

        public View getCallToActionView() {
            return callToActionView;
        }

        public View getIconView() {
            return iconView;
        }

        public View getImageView() {
            return imageView;
        }

        /**
         * Returns the same instance without any validation; setBuilder accepts a Builder whether
         * or not build was called.
         */
        public Builder build() {
            return this;
        }

    }

}
