/*
 * Wraps one TTFeedAd feed ad so the unified ad interface can read its text, images and video and
 * can render it. The constructor builds a TkBean from the request, the ad's mapped action type and
 * its index, attaches the JSON content snapshot, and then creates the download listener around
 * that bean. Callers set listeners and then call setBuilder with the host views. That call
 * registers the views with the SDK, makes this object the interaction and video listener, and
 * places the SDK's own ad view inside the media view. SDK callbacks and root-view visibility
 * callbacks go to whichever event and video listeners are set when they arrive, and are dropped
 * when none is set.
 */
package com.ak.torch.plcsjsdk.feed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.listener.OnAdVisibleChangedListener;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.base.util.ViewUtil;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;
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
 * Implements the SDK's video and interaction listener interfaces itself, so the one instance
 * receives every callback registered in setBuilder and reports each event with itself as the
 * source.
 */
public final class FeedAdapter implements OnAdVisibleChangedListener, IUnifiedAdapter, TTFeedAd.VideoAdListener,
        TTNativeAd.AdInteractionListener {
    private final TTFeedAd ttFeedAd;
    private final ReqInfo reqInfo;

    //视图所含有的点击事件
    private List<View> clickViews;
    //监听器
    private TorchCoreEventListener<IUnifiedAdapter> eventListener;
    /**
     * Set by setVideoListener; each video callback checks it for null, so video events that arrive
     * before it is set are dropped.
     */
    private TorchCoreVideoListener<IUnifiedAdapter> videoListener;
    //广告视图
    private ITorchRootView rootView;

    //下载状态
    private final CsjDownloadListener downloadHelper;
    /**
     * Built once in the constructor and shared with the download listener, so the key and ad
     * content it carries are fixed from construction on.
     */
    private TkBean tkBean;

    //开始绑定视图 防止重复设置监听器
    private boolean bound = false;
    /**
     * The SDK's own ad view, fetched on the first setBuilder call that has a media view and kept
     * so later calls move the same view instead of fetching it again.
     */
    private View adView;
    private ITorchMediaView mediaView;
    /**
     * Cache for getAdContent; once it is filled, later changes in the SDK ad are not reflected in
     * it.
     */
    private JSONObject adContent;

    public FeedAdapter(ReqInfo reqInfo, TTFeedAd ttFeedAd, int index) {
        this.reqInfo = reqInfo;
        this.ttFeedAd = ttFeedAd;
        this.clickViews = new ArrayList<>();
        // Order matters: getActionType and getAdContent both read ttFeedAd, so it must be assigned
        // first, and downloadHelper is created last because it needs the finished tkBean.
        tkBean = TkBean.buildTkBean(reqInfo, getActionType(), index);
        tkBean.setAdContent(getAdContent());
        downloadHelper = new CsjDownloadListener(tkBean);
    }

    @Override
    public final void setVideoListener(TorchCoreVideoListener<IUnifiedAdapter> vdListener) {
        videoListener = vdListener;
    }

    @Override
    public final void setDownloadListener(TorchCoreDownloadListener<IUnifiedAdapter> dlListener) {
        // The helper reports to dlListener with this adapter as the source; the helper itself is
        // attached to the SDK ad only in the first setBuilder call.
        downloadHelper.setListeners(dlListener, this);
    }

    @Override
    public final void setEventListener(TorchCoreEventListener<IUnifiedAdapter> eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Video options are accepted and ignored.
     */
    @Override
    public final void setVideoOption(TorchVideoOption option) {
    }

    @Override
    public final String getAdSourceName() {
        // Fixed source name, also written as ext_text in getAdContent.
        return "穿山甲";
    }

    @Override
    public final String getDescription() {
        return ttFeedAd.getDescription();
    }

    @Override
    public final String getCallToAction() {
        return ttFeedAd.getButtonText();
    }

    @Override
    public final String getTitle() {
        return ttFeedAd.getTitle();
    }

    @Override
    public final String getAdSourceIcon() {
        return "http://cdn.example/d/jh/icon/csj.png";
    }

    @Override
    public final String getLogo() {
        return ttFeedAd.getIcon().getImageUrl();
    }

    @Override
    public final int getCreativeType() {
        // The creative type is the same mapped value as getShowMode.
        return getShowMode();
    }

    @Override
    public final List<String> getImageList() {
        // Returns an empty list rather than null when the SDK has no images, which getAdContent
        // and getContentImg rely on when they call size().
        List<TTImage> imageList = ttFeedAd.getImageList();
        List<String> images = new ArrayList<>();

        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                images.add(imageList.get(i).getImageUrl());
            }
        }
        return images;
    }

    @Override
    public final int getShowMode() {
        int showMode = 0;
        // Maps the SDK image mode to show-mode codes: 2 gives 11, 3 gives 10, 4 gives 12, 5 gives
        // 13, and any other mode gives 0; for example image mode 5 yields 13, which hasVideo
        // treats as video.
        switch (ttFeedAd.getImageMode()) {
            case 2:
                showMode = 11;
                break;
            case 3:
                showMode = 10;
                break;
            case 4:
                showMode = 12;
                break;
            case 5:
                showMode = 13;
                break;
            default:
                break;
        }
        return showMode;
    }

    @Override
    public final String getContentImg() {
        String contentImg;

        // Modes 10 and 11 use the first image URL and mode 13 uses the video cover URL; every
        // other mode, and a missing image or cover, gives an empty string.
        if (getShowMode() == 10 || getShowMode() == 11) {
            if (getImageList().size() == 0) {
                contentImg = "";
            } else {
                contentImg = getImageList().get(0);
            }
        } else if (getShowMode() == 13) {
            if (ttFeedAd.getVideoCoverImage() == null) {
                contentImg = "";
            } else {
                contentImg = ttFeedAd.getVideoCoverImage().getImageUrl();
            }
        } else {
            contentImg = "";
        }
        return contentImg;
    }

    @Override
    public final int getImageWidth() {
        // Width and height both come from the first image only and are 0 when there are no images.
        List<TTImage> imageList = ttFeedAd.getImageList();
        int imageWidth = 0;
        if (imageList != null && imageList.size() > 0) {
            imageWidth = imageList.get(0).getWidth();
        }
        return imageWidth;
    }

    @Override
    public final int getImageHeight() {
        List<TTImage> imageList = ttFeedAd.getImageList();
        int imageHeight = 0;
        if (imageList != null && imageList.size() > 0) {
            imageHeight = imageList.get(0).getHeight();
        }
        return imageHeight;
    }


    @Override
    @NonNull
    public final JSONObject getAdContent() {
        // Built only on the first call, which the constructor makes, so the snapshot reflects the
        // ad as it was at construction.
        if (adContent == null) {
            adContent = new JSONObject();
            JsonUtil.put(adContent, "title", getTitle());
            JsonUtil.put(adContent, "desc", getDescription());

            List<String> images = getImageList();
            JSONArray imgs = new JSONArray();
            // contentimg is written only when there is at least one image, while imgs is always
            // written, possibly as an empty array; for example, images a and b give contentimg a
            // and imgs [{url:a},{url:b}].
            if (images.size() > 0) {
                JsonUtil.put(adContent, "contentimg", images.get(0));
                for (int i = 0; i < images.size(); i++) {
                    JSONObject imageJson = new JSONObject();
                    // A failing put drops only that image; the remaining images are still added.
                    try {
                        imageJson.put("url", images.get(i));
                        imgs.put(imageJson);
                    } catch (JSONException e) {
                        //不处理
                    }
                }
            }

            JsonUtil.put(adContent, "btntext", getCallToAction());
            JsonUtil.put(adContent, "ext_text", getAdSourceName());
            JsonUtil.put(adContent, "logo", getLogo());
            JsonUtil.put(adContent, "icon", getAdSourceIcon());
            JsonUtil.put(adContent, "imgs", imgs);
        }
        return adContent;
    }

    @Override
    public final boolean hasVideo() {
        // Only show mode 13, mapped from SDK image mode 5, counts as video.
        return getShowMode() == 13;
    }

    @NonNull
    @Override
    public final String getAdSourceSpaceId() {
        return reqInfo.getPlSpace().plSpaceId;
    }

    @Override
    public final int getAdSourceId() {
        return SDKConfig.PL_CSJ_SDK;
    }

    @NonNull
    @Override
    public final String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @NonNull
    @Override
    public final String getKey() {
        return tkBean.getKey();
    }

    @NonNull
    @Override
    public final TkBean getTkBean() {
        return tkBean;
    }

    @Override
    public final int getActionType() {
        int interactionType;
        // Maps the SDK interaction type to the action type: 2 gives 3, 3 gives 1, 4 gives 2, and
        // anything else gives 0; the constructor uses this when building tkBean.
        switch (ttFeedAd.getInteractionType()) {
            case 2:
                interactionType = 3;
                break;
            case 3:
                interactionType = 1;
                break;
            case 4:
                interactionType = 2;
                break;
            default:
                interactionType = 0;
                break;
        }
        return interactionType;
    }


    @Override
    public final void onAdClosed() {
        // 关闭之后不做任何处理不会上报关闭
    }

    /**
     * Can be called more than once: the click views are rebuilt and the views re-registered on
     * every call, while the download listener is attached only on the first call.
     */
    @Override
    public final void setBuilder(Activity activity, IUnifiedAdapter.Builder builder) {
        this.rootView = builder.getRootView();
        // The root view reports its visibility to this adapter through onAdShow(View) and
        // onAdGone.
        rootView.setShowListener(this);

        View titleView = builder.getTitleView();
        View descriptionView = builder.getDescriptionView();
        View appSourceView = builder.getAdSourceView();
        View callToActionView = builder.getCallToActionView();
        View iconView = builder.getIconView();
        View imageView = builder.getImageView();
        mediaView = builder.getMediaView();

        // Cleared first so a repeated call does not keep views from an earlier builder; null views
        // from the builder are skipped.
        clickViews.clear();
        if (titleView != null) {
            clickViews.add(titleView);
        }
        if (descriptionView != null) {
            clickViews.add(descriptionView);
        }
        if (appSourceView != null) {
            clickViews.add(appSourceView);
        }
        if (callToActionView != null) {
            clickViews.add(callToActionView);
        }
        if (iconView != null) {
            clickViews.add(iconView);
        }
        if (imageView != null) {
            clickViews.add(imageView);
        }
        if (mediaView != null) {
            clickViews.add(mediaView.getView());
        }

        // bound guards only the download listener; the video listener is set again on every call.
        if (!bound) {
            ttFeedAd.setDownloadListener(downloadHelper);
            bound = true;
        }
        ttFeedAd.setVideoAdListener(this);
        rootView.bindAd(activity);
        ViewUtil.applyAdSourceId(rootView.getView(), SDKConfig.PL_CSJ_SDK);
        // The root view is passed as the only general click view and the collected views as
        // creative click views; the SDK reports clicks through onAdClicked and onAdCreativeClick.
        List<View> listView = new ArrayList<>();
        listView.add(rootView.getView());
        ttFeedAd.registerViewForInteraction(rootView.getView(), listView, clickViews, this);

        // The SDK ad view is placed only when a media view is supplied; it is first detached from
        // any other parent, because a view can have just one parent, and the media view is emptied
        // so it holds only this ad view.
        if (mediaView != null) {
            if (adView == null) {
                adView = ttFeedAd.getAdView();
            }
            // A negative index means the ad view is not yet a direct child, so nothing changes
            // when it is already in place.
            if (mediaView.getView().indexOfChild(adView) < 0) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                mediaView.getView().removeAllViews();
                mediaView.getView().addView(adView);
            }
        }
    }

    @Override
    public final void onAdClicked(View view, TTNativeAd ttNativeAd) {
        // Both kinds of click are reported the same way, as onAdClick with no extra data.
        if (eventListener != null) {
            eventListener.onAdClick(this, view, null, null);
        }
    }

    @Override
    public final void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        if (eventListener != null) {
            eventListener.onAdClick(this, view, null, null);
        }
    }

    @Override
    public final void onAdShow(TTNativeAd ttNativeAd) {
        if (eventListener != null) {
            eventListener.onAdSourceAdShow(this);
        }
    }

    @Override
    public final void onVideoLoad(TTFeedAd ttFeedAd) {
        if (videoListener != null) {
            videoListener.onVideoLoad(this);
        }
    }

    @Override
    public final void onVideoError(int errorCode, int extraCode) {
        // Only extraCode is forwarded as the error code; errorCode is not passed on.
        if (videoListener != null) {
            videoListener.onVideoError(this, extraCode, "csj video  error");
        }
    }

    @Override
    public final void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        if (videoListener != null) {
            // Start, pause and resume are all reported with position 0.
            videoListener.onVideoStart(this, 0);
        }
    }

    @Override
    public final void onVideoAdPaused(TTFeedAd ttFeedAd) {
        if (videoListener != null) {
            videoListener.onVideoPaused(this, 0);
        }
    }

    @Override
    public final void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        if (videoListener != null) {
            videoListener.onVideoContinue(this, 0);
        }
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public final void onProgressUpdate(long currentTime, long duration) {
    }

    @Override
    public final void onVideoAdComplete(TTFeedAd ttFeedAd) {
        if (videoListener != null) {
            // The SDK's video duration is cast to int for the completion event.
            videoListener.onVideoCompleted(this, (int) ttFeedAd.getVideoDuration());
        }
    }

    @Override
    public final void onAdShow(View view) {
        // Root-view visibility callback, registered through setShowListener in setBuilder and
        // reported as onRootViewAdShow.
        if (eventListener != null) {
            eventListener.onRootViewAdShow(this);
        }
    }

    @Override
    public final void onAdGone(View view) {
    }

}
