/*
 * Plays a network reward ad through LandingPageLauncher into TorchActivity and checks the
 * AkRewardListener calls in order. No video is downloaded. The test registers media info for the
 * exact path the page will open, starts the page from the intent the launcher recorded, and gives
 * the texture view a surface by hand. It then advances the main looper's clock, with a pause and
 * resume in between, until the 2000 ms video ends, and the back key finishes the page with a close
 * report.
 */
package com.ak.torch.apicomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;

import com.ak.torch.LoadRecordingTest;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.videopage.LandingPageLauncher;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.util.TimeUtil;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;
import com.ak.torch.shell.landingpage.TorchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The reward video page plays the cached video in TorchActivity and reports its events; leaving
 * the page pauses the video, and coming back continues it.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoPageTest {
    private static final String VIDEO = "https://cdn.example/creative/reward.mp4";

    @Test
    public void pagePlaysTheVideoRewardsAndCloses() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        ServiceLocator.init();
        AdBean ad = NetworkAds.ad(NetworkAds.info("reward").put("video_url", VIDEO));
        // The path is the reward video cache dir, then today's yyyyMMdd folder, then the hash of
        // the URL. It has to equal the path the page plays, because the media info below is keyed
        // by it.
        String cached = SDKPath.getRwdVdCacheDir() + TimeUtil.format("yyyyMMdd") + File.separator + AdIdHashUtil.hash(VIDEO);
        // MediaInfo(2000, 0) gives a 2000 ms duration and no preparation delay, so the 1 s and 3 s
        // idles together run past the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Events events = new Events();

        new LandingPageLauncher(ad, 1, events).launch();
        // launch() only records the start with Robolectric, so the page is built from that
        // recorded intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TorchActivity> page = Robolectric.buildActivity(TorchActivity.class, started).setup();
        TorchActivity activity = page.get();
        // the surface a device gives the video view once it is drawn
        TextureView video = LoadRecordingTest.find(activity.getWindow().getDecorView(), TextureView.class);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pause and resume between the two idles check that playback goes on after the page
        // comes back.
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Progress ticks can land anywhere among the other events. Their single entry is stripped
        // before the order is compared and is checked for separately.
        assertEquals("[showed, video 80, video 81, video 83, video 85, reward]", events.list.toString().replaceAll("progress, ", ""));
        assertTrue(events.list.contains("progress"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals("closed", events.list.get(events.list.size() - 1));
    }

    private static final class Events implements AkRewardListener {
        final List<String> list = new ArrayList<>();

        @Override
        public void onAdShowed(View view) {
            list.add("showed");
        }

        @Override
        public void onAdClick(Activity activity, View view, Point downPoint, Point upPoint) {
            list.add("click");
        }

        @Override
        public void onAdClosed() {
            list.add("closed");
        }

        @Override
        public void onReward() {
            list.add("reward");
        }

        @Override
        public void updateVideoProgress(int progress) {
            // Only the first tick is recorded, so the list length doesn't depend on how often the
            // page reports progress.
            if (!list.contains("progress")) {
                list.add("progress");
            }
        }

        @Override
        public void onVideoChanged(View view, int status, int progress) {
            list.add("video " + status);
        }
    }
}
