/*
 * Exposes a semi-native ad whose creative data and view binding come from an ISemiNativeAdapter.
 * The constructor creates a CoreDownloadListener, a CoreVideoListener and a CoreEventListener,
 * each wrapping this ad, and registers them on the adapter. The public setters later attach
 * developer listeners to those wrappers rather than to the adapter, so adapter events pass through
 * the core layer first. Nearly all getters and bind methods delegate straight to the adapter.
 * Closing sends an AdClose mark through the service locator, and the dislike variant also records
 * the choice with DislikeManager.
 */
package com.ak.torch.core.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.base.config.Event;
import com.ak.torch.base.dislike.DislikeManager;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.List;

import org.json.JSONObject;

public class TorchSemiNativeAd {

    /**
     * Assigned once in the constructor and dereferenced by every method, so it must not be null.
     */
    private ISemiNativeAdapter mSemiNativeAdapter;
    /**
     * All three wrappers are created in initCoreListener during construction, so the developer
     * setters below always find a non-null wrapper.
     */
    private CoreDownloadListener<TorchSemiNativeAd, ISemiNativeAdapter> mCoreDownloadListener;
    private CoreVideoListener<TorchSemiNativeAd, ISemiNativeAdapter> mCoreVideoListener;
    private CoreEventListener<TorchSemiNativeAd, ISemiNativeAdapter> mCoreEventListener;

    public TorchSemiNativeAd(ISemiNativeAdapter adapter) {
        this.mSemiNativeAdapter = adapter;
        initCoreListener();
    }

    /**
     * Runs once from the constructor; the developer setters later pass their listener to these
     * wrappers through setDevListener and never touch the adapter's registration.
     */
    private void initCoreListener() {
        mCoreDownloadListener = new CoreDownloadListener<>(this);
        mCoreVideoListener = new CoreVideoListener<>(this);
        mCoreEventListener = new CoreEventListener<>(this);
        this.mSemiNativeAdapter.setDownloadListener(mCoreDownloadListener);
        this.mSemiNativeAdapter.setVideoListener(mCoreVideoListener);
        this.mSemiNativeAdapter.setEventListener(mCoreEventListener);
    }

    /**
     * Delegates to the adapter unchanged; the four-argument overload also passes the creative
     * views separately from the click views.
     */
    public void bindAdToView(Activity activity, @NonNull TorchNativeRootView rootView, @NonNull List<View> clickViews) {
        mSemiNativeAdapter.bindAdToView(activity, rootView, clickViews);
    }

    public void bindAdToView(Activity activity, @NonNull TorchNativeRootView rootView, @NonNull List<View> clickViews,
                             @NonNull List<View> creativeViews) {
        this.mSemiNativeAdapter.bindAdToView(activity, rootView, clickViews, creativeViews);
    }

    public void bindMediaView(@NonNull TorchNativeMediaView torchMediaView) {
        this.mSemiNativeAdapter.bindMediaView(torchMediaView);
    }

    public void setDownloadListener(TorchDownloadListener<TorchSemiNativeAd> downloadListener) {
        mCoreDownloadListener.setDevListener(downloadListener);
    }

    public void setVideoListener(TorchVideoListener<TorchSemiNativeAd> videoListener) {
        mCoreVideoListener.setDevListener(videoListener);
    }

    public void setEventListener(TorchEventListener<TorchSemiNativeAd> eventListener) {
        mCoreEventListener.setDevListener(eventListener);
    }

    public int getShowMode() {
        return mSemiNativeAdapter.getShowMode();
    }

    public List<String> getImageList() {
        return mSemiNativeAdapter.getImageList();
    }

    public String getContentImg() {
        return mSemiNativeAdapter.getContentImg();
    }

    public String getButtonText() {
        return mSemiNativeAdapter.getButtonText();
    }

    public int getImageWidth() {
        return mSemiNativeAdapter.getImageWidth();
    }

    public int getImageHeight() {
        return mSemiNativeAdapter.getImageHeight();
    }

    public String getAdSourceName() {
        return mSemiNativeAdapter.getAdSourceName();
    }

    public String getAdSourceIcon() {
        return mSemiNativeAdapter.getAdSourceIcon();
    }

    public String getAdSourceSpaceId() {
        return mSemiNativeAdapter.getAdSourceSpaceId();
    }

    public String getTorchAdSpaceId() {
        return mSemiNativeAdapter.getTorchAdSpaceId();
    }

    public int getAdSourceId() {
        return mSemiNativeAdapter.getAdSourceId();
    }

    public String getTitle() {
        return this.mSemiNativeAdapter.getTitle();
    }

    public String getDescription() {
        return this.mSemiNativeAdapter.getDescription();
    }

    public int getAPPStatus() {
        return this.mSemiNativeAdapter.getAppStatus();
    }

    public String getAdLogo() {
        return mSemiNativeAdapter.getAdLogo();
    }

    public int getActionType() {
        return mSemiNativeAdapter.getActionType();
    }

    public boolean hasVideo() {
        return mSemiNativeAdapter.hasVideo();
    }

    public int getTemplateId() {
        return mSemiNativeAdapter.getTemplateId();
    }

    public JSONObject getStrategyExt() {
        return mSemiNativeAdapter.getStrategyExt();
    }

    public void setVideoOption(TorchVideoOption option) {
        this.mSemiNativeAdapter.setVideoOption(option);
    }

    public void changeDownloadStatus() {
        this.mSemiNativeAdapter.changeDownloadStatus();
    }

    public InnerActionUtil getInnerActionUtil() {
        return this.mSemiNativeAdapter.getInnerActionUtil();
    }

    /**
     * Sends the mark first and then tells the adapter it is closed; no dislike is recorded on this
     * path.
     */
    public void onAdClosed() {
        ServiceLocator.getMarkPointService().createMark(mSemiNativeAdapter.getTkBean(), Event.AdClose).send();
        this.mSemiNativeAdapter.onAdClosed();
    }

    /**
     * The order here differs from the no-argument overload. The adapter is closed first, then
     * DislikeManager records the level against the ad id, source id and Torch space id, and the
     * AdClose mark carries the same level last. getTkBean must return non-null because getAdId is
     * read from it.
     */
    public void onAdClosed(int dislikeLevel, String complainContent) {
        this.mSemiNativeAdapter.onAdClosed();

        DislikeManager.getInstance().recordSwitch(
                dislikeLevel,
                mSemiNativeAdapter.getTkBean().getAdId(),
                mSemiNativeAdapter.getAdSourceId(),
                mSemiNativeAdapter.getTorchAdSpaceId()
        );

        ServiceLocator.getMarkPointService().createMark(mSemiNativeAdapter.getTkBean(), Event.AdClose)
                .addDislikeLevel(dislikeLevel)
                .send();
    }

    /**
     * 获取当前广告的唯一标识
     */
    public String getKey() {
        return mSemiNativeAdapter.getKey();
    }

    public String getAppPackageName() {
        return mSemiNativeAdapter.getAppPackageName();
    }

    public String getAppName() {
        return mSemiNativeAdapter.getAppName();
    }
}
