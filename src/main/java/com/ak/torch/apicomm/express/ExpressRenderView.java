/*
 * Renders a semi-native ad from an express adapter into a template layout chosen by the ad's show
 * mode, and forwards the ad's click and show events to an express interaction listener. Callers
 * set the listener, call render to size images from the screen and inflate, bind and fill a
 * layout, then call bindAdView once this view's parent is an ITorchRootView. bindAdView registers
 * the clickable views, the video option and the media view. Layouts and ids are resolved by
 * resource name at runtime. The view fields that bindViews fills are shared by render, bindData,
 * bindAdView and setButtonText.
 */
package com.ak.torch.apicomm.express;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.image.ImageLoader;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.NetworkInfoUtil;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;

import java.util.ArrayList;
import java.util.List;

public final class ExpressRenderView extends FrameLayout implements TorchCoreEventListener {
    /**
     * render sets this and makes it true only for show mode 13. bindAdView then binds
     * videoContainer as the media view.
     */
    private boolean isVideo = false;
    IExpressAdapter adapter;
    TorchExpressInteractionListener<IExpressAdapter> interactionListener;
    private int imageWidth, bigImageWidth, smallImageHeight;
    private TextView titleView, sourceView;
    private ImageView imageView;
    private Button downloadButton;
    private FrameLayout videoContainer;
    private Bitmap placeholderBitmap;
    /**
     * bindData shows the download button only for this action type, and template 2 restricts
     * clicks to the button only for this type.
     */
    private int actionType = 2;
    private ImageView closeButton;
    private Activity activity;

    /**
     * Whole-ad clicks and creative clicks both reach the listener as onAdClick, with the adapter
     * from the last render.
     */
    @Override
    public final void onAdClick(Object baseAd, View view, Point pointDown, Point pointUp) {
        if (interactionListener != null) {
            interactionListener.onAdClick(adapter);
        }
    }

    @Override
    public final void onAdCreativeClick(Object baseAd, View view, Point pointDown, Point pointUp) {
        if (interactionListener != null) {
            interactionListener.onAdClick(adapter);
        }
    }

    @Override
    public final void onAdClose(Object o) {

    }

    private ExpressRenderView(@NonNull Context context) {
        super(context);
    }

    public static ExpressRenderView create(Context context) {
        return new ExpressRenderView(context);
    }

    public final void render(Activity activity, IExpressAdapter expressAdapter) {
        Logger.debug("ExpressRenderView render start");

        int screenWidth;
        this.adapter = expressAdapter;
        this.activity = activity;

        // When getOrientation returns 2, the screen height is used as the available width.
        if (NetworkInfoUtil.getOrientation() == 2) {
            screenWidth = NetworkInfoUtil.getScreenHeight();
        } else {
            screenWidth = NetworkInfoUtil.getScreenWidth();
        }
        // three images per row, sharing the width left after the margins
        imageWidth = (int) ((screenWidth - 36.0 * NetworkInfoUtil.getDensity()) / 3.0);
        // With a width of 1080 px and density 3, imageWidth is (1080 - 108) / 3 = 324,
        // bigImageWidth is 1080 - 90 = 990 and smallImageHeight is 324.
        bigImageWidth = (int) (screenWidth - 30.0 * NetworkInfoUtil.getDensity());
        smallImageHeight = (int) (108.0 * NetworkInfoUtil.getDensity());

        setBackgroundColor(Color.WHITE);
        ISemiNativeAdapter semiNativeAdapter = expressAdapter.getISemiNativeAdapter();
        // The failure reaches the listener only if setInteractionListener was called before
        // render. Old children stay, since clearing happens after this check.
        if (semiNativeAdapter == null) {
            if (interactionListener != null) {
                interactionListener.onAdRenderFailed(11020008, "ExpressRenderView render failed ad is null");
            }
            return;
        }

        // Clearing first lets render run again on the same view without stacking layouts.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        // Modes 10, 11, 13 and 12 choose the big-image, small-image, video and three-image
        // layouts. Any other mode leaves only the white background.
        switch (semiNativeAdapter.getShowMode()) {
            case 10:
                Logger.debug("ExpressRenderView render  big view");
                View bigView = LayoutInflater.from(this.activity).inflate(getResourceId("torch_item_ad_big_image", "layout"), this, false);
                addView(bigView);
                bindViews((ViewGroup) bigView);
                bindData(semiNativeAdapter);
                isVideo = false;
                break;

            case 11:
                Logger.debug("ExpressRenderView render small view");

                View smallView = LayoutInflater.from(this.activity).inflate(getResourceId("torch_item_ad_small_image", "layout"), this, false);
                addView(smallView);
                bindViews((ViewGroup) smallView);
                bindData(semiNativeAdapter);
                isVideo = false;
                break;

            case 13:
                Logger.debug("ExpressRenderView render video view");
                View videoView = LayoutInflater.from(this.activity).inflate(getResourceId("torch_item_ad_video", "layout"), this, false);
                addView(videoView);
                bindViews((ViewGroup) videoView);
                // This lookup runs after the layout is added, so the container comes from the
                // freshly inflated video layout.
                videoContainer = (FrameLayout) videoView.findViewById(getResourceId("torch_item_ad_video", "id"));
                bindData(semiNativeAdapter);
                isVideo = true;
                break;

            case 12:
                Logger.debug("ExpressRenderView render Multiple view");
                List<ImageView> imageViews = new ArrayList<>();

                View threeView = LayoutInflater.from(this.activity).inflate(getResourceId("torch_item_ad_multiple_image", "layout"), this, false);
                addView(threeView);


                bindViews((ViewGroup) threeView);
                bindData(semiNativeAdapter);
                isVideo = false;
                imageViews.add((ImageView) threeView.findViewById(getResourceId("torch_item_ad_image_one", "id")));
                imageViews.add((ImageView) threeView.findViewById(getResourceId("torch_item_ad_image_two", "id")));
                imageViews.add((ImageView) threeView.findViewById(getResourceId("torch_item_ad_image_three", "id")));

                // Each image height is set to three quarters of imageWidth, for example 324 * 150
                // / 200 = 243.
                for (ImageView image : imageViews) {
                    ViewGroup.LayoutParams lp = image.getLayoutParams();
                    lp.height = imageWidth * 150 / 200;
                    image.setLayoutParams(lp);
                }

                List<String> imageList = semiNativeAdapter.getImageList();

                // With no image URLs, all three views show the same placeholder and take its
                // 136/182 ratio, for example 324 * 136 / 182 = 242.
                if (imageList == null || imageList.size() == 0) {
                    for (int i = 0; i < imageViews.size(); i++) {
                        ImageView imageView = imageViews.get(i);

                        Bitmap bitmap = getPlaceholderBitmap();
                        int imgHeight = imageWidth * bitmap.getHeight() / bitmap.getWidth();

                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.height = imgHeight;
                        imageView.setLayoutParams(layoutParams);

                        imageView.setImageBitmap(bitmap);
                    }
                    break;
                }

                // The first three URLs are loaded in order into the three image views.
                for (int i = 0; i < imageViews.size(); i++) {
                    ImageLoader.load(imageList.get(i), imageViews.get(i));
                }

                break;

            default:
                break;
        }
    }

    public final void setInteractionListener(TorchExpressInteractionListener<IExpressAdapter> expressAdListener) {
        this.interactionListener = expressAdListener;
    }

    /**
     * The same ids are looked up in whichever layout was inflated, and any id the layout lacks
     * leaves its field null.
     */
    private void bindViews(ViewGroup viewGroup) {
        titleView = (TextView) viewGroup.findViewById(getResourceId("torch_item_ad_title", "id"));
        sourceView = (TextView) viewGroup.findViewById(getResourceId("torch_item_ad_source", "id"));
        imageView = (ImageView) viewGroup.findViewById(getResourceId("torch_item_ad_single_image", "id"));
        downloadButton = (Button) viewGroup.findViewById(getResourceId("torch_item_ad_download", "id"));
        closeButton = (ImageView) viewGroup.findViewById(getResourceId("torch_item_delete_btn", "id"));
    }

    private void bindData(ISemiNativeAdapter ad) {
        Logger.debug("ExpressRenderView bindData start");

        titleView.setText(ad.getDescription());
        String adSourceName = ad.getAdSourceName();
        if (TextUtils.isEmpty(adSourceName)) {
            // Without a source name the label is just 广告. Otherwise the name is placed before it.
            sourceView.setText("广告");
        } else {
            sourceView.setText(String.format("%s 广告", adSourceName));
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
        if (ad.getActionType() == actionType && !TextUtils.isEmpty(ad.getButtonText())) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText(ad.getButtonText());
        } else {
            downloadButton.setVisibility(View.INVISIBLE);
        }

        Logger.debug("ExpressRenderView bindData middle");


        // Only modes 10 and 11 size imageView. The height follows the ad image's ratio against
        // bigImageWidth or smallImageHeight, for example 990 * 500 / 1000 = 495 for a 1000x500
        // image.
        if (ad.getShowMode() == 10 || ad.getShowMode() == 11) {
            int newWidth = ad.getShowMode() == 10 ? bigImageWidth : smallImageHeight;
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = newWidth * ad.getImageHeight() / ad.getImageWidth();
            imageView.setLayoutParams(lp);

            String imgUrl = ad.getContentImg();
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.load(imgUrl, imageView);
            }
        }

        // The close listener receives this view and the ad being shown.
        closeButton.setOnClickListener(new ExpressCloseListener(this, ad));

        Logger.debug("ExpressRenderView bindData finish");
    }

    public final void bindAdView(ISemiNativeAdapter ad) {
        Logger.debug("ExpressRenderView bindAdView start");
        List<View> clickViews = new ArrayList<>();
        // Template 2 ads with the download action make only the button clickable. All others make
        // the whole view clickable, plus the button when it exists.
        if (ad.getTemplateId() == 2 && downloadButton != null && ad.getActionType() == actionType) {
            clickViews.add(downloadButton);
        } else {
            clickViews.add(this);
            if (downloadButton != null) {
                clickViews.add(downloadButton);
            }
        }

        // The video option plays automatically with sound off, and it is set before the ad is
        // bound to the view.
        ad.setVideoOption((new TorchVideoOption.Builder()).setAutoPlay(true).setSound(false).build());
        // This requires the parent to implement ITorchRootView, otherwise the cast throws
        // ClassCastException.
        ad.bindAdToView(activity, (ITorchRootView) getParent(), clickViews);
        if (isVideo) {
            ad.bindMediaView((ITorchMediaView) videoContainer);
        }
        // Registering this view routes the ad's click and show events to the callbacks in this
        // class.
        ad.setEventListener(this);

        Logger.debug("ExpressRenderView bindAdView finish");
    }

    /**
     * The bitmap is created once per view on first use and shared by every placeholder image.
     * Synchronization makes concurrent callers get the same bitmap.
     */
    private synchronized Bitmap getPlaceholderBitmap() {
        if (placeholderBitmap == null) {
            placeholderBitmap = Bitmap.createBitmap(182, 136, Bitmap.Config.ARGB_8888);
            placeholderBitmap.eraseColor(Color.parseColor("#f8f8fa"));
        }
        return placeholderBitmap;
    }

    @Override
    public final void onAdSourceAdShow(Object baseAd) {
    }

    /**
     * Only the root view's show event is forwarded to the listener as onAdShow.
     */
    @Override
    public final void onRootViewAdShow(Object baseAd) {
        if (interactionListener != null) {
            interactionListener.onAdShow(adapter);
        }
    }

    /**
     * Resolves the name within the app's package. Resources.getIdentifier returns 0 when no such
     * resource exists.
     */
    private int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, AppContext.getContext().getPackageName());
    }

    /**
     * This has an effect only after render has bound a layout with a download button.
     */
    public final void setButtonText(String str) {
        if (downloadButton != null) {
            downloadButton.setText(str);
        }
    }
}
