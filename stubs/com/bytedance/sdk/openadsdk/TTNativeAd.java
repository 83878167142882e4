/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): a native ad whose
 * material the app lays out in its own views and registers for clicks.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {

    String getTitle();

    String getDescription();

    String getButtonText();

    TTImage getIcon();

    List<TTImage> getImageList();

    int getImageMode();

    int getInteractionType();

    void registerViewForInteraction(ViewGroup container, List<View> creativeViews, List<View> clickViews,
                                    AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    /** Null unless the ad downloads an app. */
    DownloadStatusController getDownloadStatusController();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    interface DownloadStatusController {
        /** Starts a download that is idle, pauses one that runs, resumes one that is paused. */
        void changeDownloadStatus();
    }
}
