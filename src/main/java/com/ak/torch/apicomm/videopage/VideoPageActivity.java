/*
 * Activity body, extending ActivityBridgeAdapter and reaching its Activity through getActivity(),
 * that plays the ad video. onCreate reads the content JSON, orientation and key extras that
 * LandingPageLauncher sets. It takes the reward listener stored under that key in
 * DataCenterService, locks the orientation, sets window flags and builds a VideoPlayer on a cached
 * file path. Pause and resume reach playback through the VideoPlayerManager singleton, detach
 * releases the player, and every key event goes to the player's video view.
 */
package com.ak.torch.apicomm.videopage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ak.torch.apicomm.media.video.player.VideoPlayer;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.media.video2.VideoPlayerManager;
import com.ak.torch.base.util.TimeUtil;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;
import com.ak.torch.core.services.datacenter.DataCenterService;
import com.ak.torch.shell.landingpage.ActivityBridgeAdapter;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoPageActivity extends ActivityBridgeAdapter {
    private VideoPlayer player;

    private int requestedOrientation;
    private int orientation;

    private Intent intent;
    private DataCenterService dataCenter;
    private JSONObject adContent = null;
    private AkRewardListener rewardListener = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getActivity().getIntent();
        dataCenter = ServiceLocator.getService(DataCenterService.class);

        try {
            // If content is not valid JSON, the exception is only printed: orientation, key and
            // listener are then not read, orientation stays 0 and adContent stays null.
            adContent = new JSONObject(intent.getStringExtra("content"));
            orientation = intent.getIntExtra("o", 0);
            final String key = intent.getStringExtra("key");
            // The listener is looked up by the key it was stored under, because only the key was
            // passed in the Intent.
            rewardListener = (AkRewardListener) dataCenter.getListener(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only 1 means portrait, and any other value, including the default 0, selects landscape.
        // On API 18 and later, the USER_ variants let the device turn within that orientation by
        // sensor, following the user's rotation setting.
        if (orientation == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        getActivity().setRequestedOrientation(requestedOrientation);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The SDK-wide flag decides this: 1 lets the page show over the keyguard and turn the
        // screen on, and any other value clears those three flags.
        if (SDKConfig.isShowActivityWhenLocked == 1) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            Logger.debug("VideoPageBridge show when locked");
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            Logger.debug("VideoPageBridge remove locked flags");
        }

        final String videoUrl = adContent.optString("video", "");
        String currentDate = TimeUtil.format("yyyyMMdd");
        // The path is the reward-video cache directory, then a TimeUtil date folder, then a hash
        // of the video URL, so the same URL on the same day always maps to the same file name.
        final String videoPath = SDKPath.getRwdVdCacheDir() + currentDate + File.separator + AdIdHashUtil.hash(videoUrl);
        player = new VideoPlayer(getActivity(), videoPath, adContent, orientation, requestedOrientation, rewardListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resumes and pauses whichever player VideoPlayerManager holds, not the player field
        // directly.
        VideoPlayerManager.getInstance().resumeVideoPlayer();
    }

    @Override
    public final void onPause() {
        super.onPause();
        VideoPlayerManager.getInstance().pauseVideoPlayer();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void detach() {
        // Order: this page's listener reference is dropped first, then the adapter detaches, then
        // the player held by VideoPlayerManager is released.
        rewardListener = null;
        super.detach();
        VideoPlayerManager.getInstance().releasePlayer();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, Back included, goes to the video view, and its return value decides
        // whether the event counts as handled; the adapter's default dispatch is never called.
        return player.getVideoView().handleKeyEvent(event);
    }
}
