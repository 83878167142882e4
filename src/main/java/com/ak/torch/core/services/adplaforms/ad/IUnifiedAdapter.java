/*
 * Declares the feed ad adapter: the host reads assets through the getters, then passes a Builder
 * holding its views to setBuilder together with an Activity. Event, video and download callbacks
 * go to separate listeners typed on this adapter, and setVideoOption supplies the video settings.
 * Apart from getAdContent, the getters carry no nullness annotations, unlike those of the
 * semi-native adapter.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;

import java.util.List;

import org.json.JSONObject;

/**
 * 该类不做代码混淆
 * 信息流广告(信息流广告Adapter)
 */
public interface IUnifiedAdapter extends IBaseAdAdapter {

    /**
     * 展示的广告类型
     *
     * @return 广告类型
     */
    int getShowMode();

    /**
     * Has no NonNull contract, so callers should handle a null logo, as with the other unannotated
     * getters below.
     */
    String getLogo();

    String getTitle();

    String getDescription();

    List<String> getImageList();

    int getImageHeight();

    int getImageWidth();

    String getContentImg();

    String getCallToAction();

    String getAdSourceIcon();

    String getAdSourceName();

    int getCreativeType();

    boolean hasVideo();

    /**
     * The only getter here marked NonNull, so callers can read keys from the JSON without a null
     * check.
     */
    @NonNull
    JSONObject getAdContent();

    /**
     * Hands over the views collected in the Builder. Because build returns the same instance, a
     * bind call made on the Builder afterwards still changes the object the adapter received.
     */
    void setBuilder(Activity activity, Builder builder);

    /**
     * 设置广告事件监听
     *
     */
    void setEventListener(TorchCoreEventListener<IUnifiedAdapter> listener);

    /**
     * 设置视频相关事件监听
     */
    void setVideoListener(TorchCoreVideoListener<IUnifiedAdapter> listener);

    /**
     * 设置下载监听
     */
    void setDownloadListener(TorchCoreDownloadListener<IUnifiedAdapter> listener);

    /**
     * 设置视频功能
     */
    void setVideoOption(TorchVideoOption videoOption);

    /**
     * Holds the host views that the adapter binds the ad into. Each bind method stores one view
     * and returns this for chaining. Any view that is never bound stays null, because the fields
     * are never initialised.
     */
    class Builder {
        View titleView;
        View descriptionView;
        View adSourceView;
        View callToActionView;
        View iconView;
        View imageView;
        /**
         * The media slot takes an ITorchMediaView, not a plain View, matching the semi-native
         * bindMediaView.
         */
        ITorchMediaView mediaView;
        /**
         * The root view is the only slot set through the constructor; it too can be null if null
         * is passed.
         */
        ITorchRootView rootView;


        public Builder(ITorchRootView rootView) {
            this.rootView = rootView;
        }

        public Builder bindTitleView(View titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder bindDescriptionView(View descriptionView) {
            this.descriptionView = descriptionView;
            return this;
        }

        public Builder bindAdSourceView(View adSourceView) {
            this.adSourceView = adSourceView;
            return this;
        }

        public Builder bindCallToActionView(View callToActionView) {
            this.callToActionView = callToActionView;
            return this;
        }

        public Builder bindMediaView(ITorchMediaView mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder bindIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder bindImageView(View imageView) {
            this.imageView = imageView;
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
         * Returns this without any check or copy, so a Builder missing views still builds.
         */
        public Builder build() {
            return this;
        }

    }
}
