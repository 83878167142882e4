/*
 * Adapts one CSJ feed ad to the torch semi-native ad interface. It exposes the feed ad's text,
 * images and type codes through getters and one cached JSON content object. It also passes the
 * feed ad's show, click and video callbacks on to the torch listeners. The constructor already
 * builds the tracking bean, which builds and caches the ad content, so both capture the feed ad as
 * it is at construction. bindAdToView must run before bindMediaView, and it stores the root view
 * that click reporting and onAdClosed depend on.
 */
package com.ak.torch.plcsjsdk.csj;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.listener.OnAdVisibleChangedListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.base.util.ViewUtil;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;
import com.ak.torch.plcsjsdk.CsjActionUtil;
import com.ak.torch.plcsjsdk.CsjDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own visibility listener for the root view, its own video listener and its own
 * interaction listener for the feed ad, so every callback lands in this one object.
 */
public final class FeedAdAdapter implements OnAdVisibleChangedListener, ISemiNativeAdapter,
        TTFeedAd.VideoAdListener, TTNativeAd.AdInteractionListener {

    private TkBean tkBean;

    private ITorchRootView rootView;

    private TTFeedAd feedAd;

    private ReqInfo reqInfo;

    private JSONObject adContent;

    private int position;

    /**
     * Keeps the download helper from being registered on the feed ad again when bindAdToView is
     * called more than once.
     */
    private boolean downloadListenerSet = false;

    /**
     * The feed ad's own view is fetched once and reused, so rebinding moves this same view instead
     * of asking the feed ad for another.
     */
    private View adView;

    private CsjDownloadListener downloadHelper;

    /**
     * Set by setVideoListener; while it is null, every video callback returns without posting
     * anything.
     */
    TorchCoreVideoListener<ISemiNativeAdapter> videoListener;
    private TorchCoreEventListener<ISemiNativeAdapter> eventListener;

    private long reservedLongA = 0;
    private long reservedLongB = 0;
    private long reservedLongC = 0;
    private long reservedLongD = 0;
    private long reservedLongE = 0;

    public FeedAdAdapter(ReqInfo reqInfo, TTFeedAd ad, int position) {
        this.reqInfo = reqInfo;
        this.feedAd = ad;
        this.position = position;
        // getTkBean here builds the tracking bean and, through it, the cached ad content right
        // away, so reqInfo and the feed ad must already be assigned above this line.
        downloadHelper = new CsjDownloadListener(getTkBean());
    }

    @Override
    public final void bindAdToView(@NonNull Activity context, @NonNull ITorchRootView rootView, @NonNull List<View> clickViews) {
        // Delegates with null creative views.
        bindAdToView(context, rootView, clickViews, null);
    }

    @Override
    public final void bindAdToView(@NonNull Activity activity, @NonNull ITorchRootView rootView, @NonNull List<View> clickViews, @NonNull List<View> creativeViews) {
        this.rootView = rootView;
        // The root view reports its visibility back through onAdShow(View) and onAdGone.
        rootView.setShowListener(this);

        rootView.bindAd(activity);
        // Tags the root view with the CSJ source id.
        ViewUtil.applyAdSourceId(rootView.getView(), SDKConfig.PL_CSJ_SDK);

        if (!downloadListenerSet) {
            feedAd.setDownloadListener(downloadHelper);
            downloadListenerSet = true;
        }

        // The feed ad reports clicks on these views through onAdClicked and onAdCreativeClick, and
        // its own show event through onAdShow(TTNativeAd).
        feedAd.registerViewForInteraction(rootView.getView(), clickViews,
                creativeViews, this);

        feedAd.setVideoAdListener(this);
    }

    @Override
    public final void bindMediaView(@NonNull ITorchMediaView torchRootMediaView) {
        // 穿山甲图片/video广告绑定
        if (this.rootView == null) {
            // 是否通过bindAdToView(...)绑定广告
            Logger.warn("Verify that the \"bindAdToView(...)\" is used");
            return;
        }

        // The media view's view must be a ViewGroup, or this cast throws ClassCastException.
        ViewGroup container = (ViewGroup) torchRootMediaView.getView();
        if (adView == null) {
            adView = feedAd.getAdView();
        }

        // Nothing happens when the ad view is already in this container, so repeated calls are
        // harmless; otherwise it is first detached from any earlier parent, because Android
        // refuses to add a view that still has one.
        if (container.indexOfChild(adView) < 0) {
            if (adView.getParent() != null) {
                ViewGroup temp = (ViewGroup) adView.getParent();
                temp.removeView(adView);
            }

            // Clears the container so that the ad view becomes its only child.
            container.removeAllViews();
            container.addView(adView);
        }
    }

    @Override
    public final void onAdClosed() {
        if (rootView != null) {
            rootView.closeAd();
        }
    }

    @Override
    public final void setDownloadListener(@NonNull TorchCoreDownloadListener<ISemiNativeAdapter> listener) {
        downloadHelper.setListeners(listener, this);
    }

    @Override
    public final void setVideoListener(@NonNull TorchCoreVideoListener<ISemiNativeAdapter> listener) {
        this.videoListener = listener;
    }

    @Override
    public final void setVideoOption(@NonNull TorchVideoOption option) {
    }

    @Override
    public final void setEventListener(@NonNull TorchCoreEventListener<ISemiNativeAdapter> listener) {
        this.eventListener = listener;
    }

    @Override
    public final void changeDownloadStatus() {
        // The controller can be null, and then nothing is changed.
        if (feedAd.getDownloadStatusController() != null) {
            feedAd.getDownloadStatusController().changeDownloadStatus();
        }
    }

    @Nullable
    @Override
    public final InnerActionUtil getInnerActionUtil() {
        return null;
    }

    @TorchConstants.ShowType
    @Override
    public final int getShowMode() {
        // Map the CSJ image mode to the torch show type
        switch (feedAd.getImageMode()) {
            // Image modes 3, 4 and 5 map to show types 10, 12 and 13, and any other mode maps to
            // 11; hasVideo and getContentImg treat show type 13 as the video case.
            case 3:
                return 10;
            case 4:
                return 12;
            case 5:
                return 13;
            default:
                return 11;
        }
    }

    @NonNull
    @Override
    public final List<String> getImageList() {
        List<TTImage> image = feedAd.getImageList();
        List<String> imgurls = new ArrayList<>();
        // URLs are collected only when there are at least two images, so a null list or one image
        // gives an empty list: one image yields [], three images yield three URLs.
        if (image != null && image.size() > 1) {
            for (int i = 0; i < image.size(); i++) {
                imgurls.add(image.get(i).getImageUrl());
            }
        }
        return imgurls;
    }

    @NonNull
    @Override
    public final JSONObject getAdContent() {
        // Built once and then cached; the first build happens during construction through
        // getTkBean, so later changes in the feed ad are not reflected here.
        if (adContent == null) {
            adContent = new JSONObject();
            JsonUtil.put(adContent, "logo", getAdLogo());

            JsonUtil.put(adContent, "title", getTitle());

            JsonUtil.put(adContent, "desc", getDescription());

            JsonUtil.put(adContent, "contentimg", getContentImg());

            JsonUtil.put(adContent, "btntext", getButtonText());

            JsonUtil.put(adContent, "ext_text", getAdSourceName());

            JsonUtil.put(adContent, "icon", getAdSourceIcon());

            JsonUtil.put(adContent, "w", getImageWidth());
            JsonUtil.put(adContent, "h", getImageHeight());

            // "imgs" holds one {"url": ...} object per entry of getImageList, so it is empty under
            // the same single-image rule.
            JSONArray array = new JSONArray();
            List<String> images = getImageList();
            for (int i = 0; i < images.size(); i++) {
                JSONObject object = new JSONObject();
                try {
                    object.put("url", images.get(i));
                    array.put(object);
                } catch (JSONException ignored) {
                }
            }
            JsonUtil.put(adContent, "imgs", array);
        }
        return adContent;
    }

    @NonNull
    @Override
    public final String getButtonText() {
        return feedAd.getButtonText();
    }

    @Override
    public final boolean hasVideo() {
        // True only for show type 13, which comes from image mode 5.
        return getShowMode() == 13;
    }

    @Override
    public final int getImageWidth() {
        // Width and height both come from the first image in the list, and are 0 without one.
        return feedAd.getImageList().isEmpty() ? 0 : feedAd.getImageList().get(0).getWidth();
    }

    @Override
    public final int getImageHeight() {
        return feedAd.getImageList().isEmpty() ? 0 : feedAd.getImageList().get(0).getHeight();
    }

    @Override
    public final int getTemplateId() {
        return reqInfo.getPlSpace().template;
    }

    @NonNull
    @Override
    public final String getAdLogo() {
        return feedAd.getIcon().getImageUrl();
    }

    @NonNull
    @Override
    public final String getTitle() {
        return feedAd.getTitle();
    }

    @NonNull
    @Override
    public final String getDescription() {
        return feedAd.getDescription();
    }

    @NonNull
    @Override
    public final String getContentImg() {
        // Show types 10 and 11 use the first image's URL, 13 uses the video cover URL or "" when
        // there is no cover, and 12 gives "".
        if (getShowMode() == 10 ||
                getShowMode() == 11) {
            return feedAd.getImageList().get(0).getImageUrl();
        } else if (getShowMode() == 13) {
            return feedAd.getVideoCoverImage() == null
                    ? "" : feedAd.getVideoCoverImage().getImageUrl();
        } else {
            return "";
        }
    }

    @NonNull
    @Override
    public final String getAdSourceName() {
        return "穿山甲";
    }

    @NonNull
    @Override
    public final String getAdSourceIcon() {
        return "http://cdn.example/d/jh/icon/csj.png";
    }

    @NonNull
    @Override
    public final JSONObject getStrategyExt() {
        return reqInfo.getPlSpace().ext;
    }

    @NonNull
    @Override
    public final String getAppPackageName() {
        // The app package name and app name are always reported as empty strings.
        return "";
    }

    @NonNull
    @Override
    public final String getAppName() {
        return "";
    }

    @NonNull
    @Override
    public final TkBean getTkBean() {
        // Created on first use, including the call from the constructor, with the interaction type
        // and list position; attaching the ad content builds that cache as a side effect.
        if (tkBean == null) {
            tkBean = CsjActionUtil
                    .buildTkBean(reqInfo, feedAd.getInteractionType(), position)
                    .setAdContent(getAdContent());
        }
        return tkBean;
    }

    @Override
    public final int getAdSourceId() {
        return reqInfo.getAdSourceInfo().getAdSourceId();
    }

    @NonNull
    @Override
    public final String getAdSourceSpaceId() {
        return reqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @NonNull
    @Override
    public final String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @NonNull
    @Override
    public final String getKey() {
        // The key comes from the tracking bean, so it is fixed once the constructor has run.
        return getTkBean().getKey();
    }

    @TorchConstants.ActionType
    @Override
    public final int getActionType() {
        // Map the CSJ interaction type to the torch action type
        switch (feedAd.getInteractionType()) {
            // Interaction types 2, 3 and 4 map to action types 3, 1 and 2, and any other value
            // maps to 0.
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    @TorchConstants.DownloadStatus
    @Override
    public final int getAppStatus() {
        // Only action type 2, which comes from interaction type 4, reports status 0; every other
        // action type reports -1.
        return getActionType() == 2
                ? 0
                : -1;
    }

    @Override
    public final void onAdShow(View view) {
        // This show comes from the root view's visibility callback and goes to onRootViewAdShow,
        // apart from the feed ad's own show reported by onAdShow(TTNativeAd).
        if (eventListener != null) {
            eventListener.onRootViewAdShow(this);
        }
    }

    @Override
    public final void onAdGone(View view) {

    }

    @Override
    public final void onVideoLoad(TTFeedAd ad) {
        if (videoListener != null) {
            // Each video callback wraps this adapter in its own runnable and posts it through
            // AppContext.runOnUiThread; the null check on the listener happens at posting time.
            AppContext.runOnUiThread(new VideoLoadRunnable(this));
        }
    }

    @Override
    public final void onVideoError(int errorCode, int extraCode) {
        if (videoListener != null) {
            AppContext.runOnUiThread(new VideoErrorRunnable(this, errorCode, extraCode));
        }
    }

    @Override
    public final void onVideoAdStartPlay(TTFeedAd ad) {
        if (videoListener != null) {
            AppContext.runOnUiThread(new VideoStartRunnable(this));
        }
    }

    @Override
    public final void onVideoAdPaused(TTFeedAd ad) {
        if (videoListener != null) {
            AppContext.runOnUiThread(new VideoPauseRunnable(this));
        }
    }

    @Override
    public final void onVideoAdContinuePlay(TTFeedAd ad) {
        if (videoListener != null) {
            AppContext.runOnUiThread(new VideoContinueRunnable(this));
        }
    }

    @Override
    public final void onProgressUpdate(long current, long duration) {
    }

    @Override
    public final void onVideoAdComplete(TTFeedAd ad) {
        if (videoListener != null) {
            // Completion also hands the finished feed ad to its runnable.
            AppContext.runOnUiThread(new VideoCompleteRunnable(this, ad));
        }
    }

    @Override
    public final void onAdClicked(View view, TTNativeAd ad) {
        if (eventListener != null) {
            // Clicks are reported only after bindAdToView has stored the root view, and they carry
            // the touch-down and touch-up points the root view recorded.
            if (rootView != null) {
                eventListener.onAdClick(this, view, rootView.getPointDown(), rootView.getPointUp());
            }
        }
    }

    @Override
    public final void onAdCreativeClick(View view, TTNativeAd ad) {
        if (eventListener != null) {
            if (rootView != null) {
                // Creative clicks are reported exactly like ordinary clicks.
                eventListener.onAdClick(this, view, rootView.getPointDown(), rootView.getPointUp());
            }
        }
    }

    @Override
    public final void onAdShow(TTNativeAd ad) {
        if (eventListener != null) {
            // The feed ad's own show event goes to onAdSourceAdShow, apart from the root view's
            // onRootViewAdShow.
            eventListener.onAdSourceAdShow(this);
        }
    }

}
