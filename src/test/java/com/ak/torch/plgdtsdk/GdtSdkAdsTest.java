/*
 * Exercises ad platform 6 end to end under Robolectric. Each test installs a mock strategy for
 * "gdt-space" that routes the load to one plId 6 slot. It then starts one of the loader
 * implementations with recorder listeners and takes the loaded ads from await(). Next it binds or
 * shows them in a live Activity's content view and drives clicks and main-looper time. The
 * recorders fill the shared events list with callback names, as the expected lists show, so each
 * phase clears it first and compares the exact order. setUp must run before space(), and tearDown
 * drops the strategy so no later test inherits it.
 */
package com.ak.torch.plgdtsdk;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.LoadRecordingTest;
import com.ak.torch.ad.loader.ExpressAdLoaderImpl;
import com.ak.torch.ad.loader.InterstitialAdLoaderImpl;
import com.ak.torch.ad.loader.RenderSplashAdLoaderImpl;
import com.ak.torch.ad.loader.RewardVideoAdLoaderImpl;
import com.ak.torch.ad.loader.SemiNativeAdLoaderImpl;
import com.ak.torch.ad.loader.UnifiedAdLoaderImpl;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchInterstitialAd;
import com.ak.torch.core.ad.TorchRenderSplashAdViewLoaderListener;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.ad.TorchUnifiedAd;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;
import com.ak.torch.core.services.adplaforms.loader.IAdLoader;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.plgdtsdk.nativead.FullScreenFrameLayout;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Platform 6 through the loaders: a mock strategy names plId 6 with a pos id, the registry's
 * plgdtsdk requesters ask the SDK stand-in, and the host's listeners record what reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtSdkAdsTest extends LoadRecordingTest {
    /**
     * One space id for every test; tearDown removes only this key's strategy.
     */
    private static final String SPACE = "gdt-space";

    private Activity activity;
    /**
     * The activity's android.R.id.content, so views added here sit in a real window and can report
     * a show.
     */
    private ViewGroup content;

    @Before
    public void setUp() {
        AppContext.set(RuntimeEnvironment.getApplication());
        // isTestAd is a static flag, so it is set on every run rather than relying on what an
        // earlier test left.
        SDKConfig.isTestAd = false;
        ServiceLocator.init();
        // setup() takes the activity through create, start and resume before any ad view is added
        // to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    @After
    public void tearDown() {
        // sMockStrategyList is static and shared across tests, so leaving this entry would reroute
        // later loads of the same space.
        SDKConfig.sMockStrategyList.remove(SPACE);
    }

    /** An ad space whose mock strategy sends the request to platform 6's slot posId. */
    private static TorchAdSpace space(String posId, int count) throws Exception {
        // The single platform entry: pl_id 6 picks the platform, pl_spaceid carries posId and
        // adcount carries count. For example, space("8001", 6) asks slot 8001 for six ads, which
        // the first test then sees titled from "Ad 8001-1".
        JSONObject pl = new JSONObject().put("pl_id", 6).put("appkey", "1101").put("pl_spaceid", posId)
                .put("time_out", 3000).put("adcount", count).put("zjs_num", 0).put("position", 0)
                .put("finish_sign", 1).put("ext", new JSONObject());
        // Registered under SPACE, the same key tearDown removes, so each call to space() sets the
        // strategy for the test that made it.
        TorchAd.setMockStrategy(SPACE, new JSONObject().put("time_out", 5000).put("finish_sign", 1)
                .put("validity_period", 600000).put("spaces", new JSONArray().put(pl)));
        // The space carries only the id, which matches the key the strategy was registered under.
        return new TorchAdSpace(SPACE);
    }

    private static void idle(long seconds) {
        // Advances the main looper's clock and runs the delayed tasks that fall due, such as show
        // checks, countdowns and video progress.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** How many of the application's activity lifecycle callbacks are platform 6 adapters. */
    private static int adaptersRegistered() {
        int count = 0;
        // Reads the Application's private callback list by reflection, because there is no public
        // way to list registered activity lifecycle callbacks.
        for (Object callback : (List<?>) ReflectionHelpers.getField(RuntimeEnvironment.getApplication(),
                "mActivityLifecycleCallbacks")) {
            // Counts only classes in the com.ak.torch.plgdtsdk package, so tests can assert that
            // closing or destroying an ad leaves 0 such adapters behind.
            count += callback.getClass().getName().startsWith("com.ak.torch.plgdtsdk.") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void semiNativeAdsShowClickDownloadAndPlayVideo() throws Exception {
        new SemiNativeAdLoaderImpl(recorder(TorchAdLoaderListener.class), space("8001", 6)).loadAds();
        // await() returns what the loader listener delivered, typed by the assignment; here that
        // is the list of ads.
        List<TorchSemiNativeAd> ads = await();
        assertEquals(6, ads.size());
        assertEquals("Ad 8001-1", ads.get(0).getTitle());
        TorchSemiNativeAd appAd = null;
        TorchSemiNativeAd videoAd = null;
        for (TorchSemiNativeAd ad : ads) {
            assertEquals(6, ad.getAdSourceId());
            // Keeps the first ad with action type 2 and no video, which is the one whose click
            // leads to download callbacks. videoAd keeps the first ad with video. If neither kind
            // is present, the later binding lines fail with a null.
            appAd = appAd == null && ad.getActionType() == 2 && !ad.hasVideo() ? ad : appAd;
            videoAd = videoAd == null && ad.hasVideo() ? ad : videoAd;
        }

        // Drops the load callbacks so the assertion below sees only the show, click and download
        // events.
        events.clear();
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        title.setText(appAd.getTitle());
        root.addView(title);
        content.addView(root);
        appAd.setEventListener(recorder(TorchEventListener.class));
        appAd.setDownloadListener(recorder(TorchDownloadListener.class));
        appAd.bindAdToView(activity, root, Collections.<View>singletonList(title));
        // The one-second idle gives the show check time to run before the click.
        idle(1);
        title.performClick();
        ShadowLooper.idleMainLooper();
        // Both download callbacks arrive within the single idle after the click.
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onDownloadStart", "onDownloadCompleted"), events);

        events.clear();
        TorchNativeRootView videoRoot = new TorchNativeRootView(activity);
        TorchNativeMediaView media = new TorchNativeMediaView(activity);
        videoRoot.addView(media);
        content.addView(videoRoot);
        videoAd.setVideoListener(recorder(TorchVideoListener.class));
        videoAd.bindAdToView(activity, videoRoot, Collections.<View>emptyList());
        // bindMediaView comes after bindAdToView. The following idle lets the media view add its
        // first child, which the clicks below are sent to.
        videoAd.bindMediaView(media);
        ShadowLooper.idleMainLooper();
        media.getChildAt(0).performClick();
        // Two clicks on the player toggle it, giving the paused then continue pair before idle(15)
        // plays it to completion.
        media.getChildAt(0).performClick();
        idle(15);
        assertEquals(Arrays.asList("onVideoLoad", "onVideoStart 0", "onVideoPaused 0", "onVideoContinue 0",
                "onVideoCompleted 0"), events);
    }

    @Test
    public void semiNativeAdClosesUnboundAndRebindsOnceWithTheRootReplaced() throws Exception {
        new SemiNativeAdLoaderImpl(recorder(TorchAdLoaderListener.class), space("8007", 2)).loadAds();
        List<TorchSemiNativeAd> ads = await();
        // closed before any binding
        ads.get(1).onAdClosed();

        events.clear();
        TorchSemiNativeAd ad = ads.get(0);
        TorchNativeRootView root = new TorchNativeRootView(activity);
        content.addView(root);
        ad.setEventListener(recorder(TorchEventListener.class));
        ad.bindAdToView(activity, root, Collections.<View>emptyList());
        // the second binding reuses the first one's container and has the root as a click view
        ad.bindAdToView(activity, root, Collections.<View>singletonList(root));
        idle(1);
        // find locates the FullScreenFrameLayout container that binding put inside root. Clicking
        // it counts because the second binding made root a click view. Exactly one show and one
        // click prove the rebinding did not double the listeners.
        find(root, FullScreenFrameLayout.class).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdClick"), events);
        ad.onAdClosed();
        // After the close, no platform 6 adapter is left registered for lifecycle callbacks; this
        // includes the second ad, which was closed without ever being bound.
        assertEquals(0, adaptersRegistered());
    }

    @Test
    public void unifiedAdsShowAndClick() throws Exception {
        new UnifiedAdLoaderImpl(recorder(TorchAdLoaderListener.class), space("8002", 2)).loadAds();
        List<TorchUnifiedAd> ads = await();
        assertEquals(2, ads.size());
        // The second ad is titled with suffix 2, so titles are numbered from 1 within a slot.
        TorchUnifiedAd ad = ads.get(1);
        assertEquals("Ad 8002-2", ad.getTitle());
        assertFalse(ad.getImages().isEmpty());

        events.clear();
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView cta = new TextView(activity);
        root.addView(cta);
        content.addView(root);
        ad.setEventListener(recorder(TorchEventListener.class));
        // bindCallToActionView makes cta the view whose click is reported as onAdClick.
        ad.setBuilder(activity, new TorchUnifiedAd.Builder(root).bindCallToActionView(cta));
        ShadowLooper.idleMainLooper();
        cta.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdClick"), events);
    }

    @Test
    public void unifiedAdRebindsOnceWithTheRootReplaced() throws Exception {
        new UnifiedAdLoaderImpl(recorder(TorchAdLoaderListener.class), space("8002", 1)).loadAds();
        TorchUnifiedAd ad = this.<List<TorchUnifiedAd>>await().get(0);

        events.clear();
        TorchNativeRootView root = new TorchNativeRootView(activity);
        content.addView(root);
        ad.setEventListener(recorder(TorchEventListener.class));
        ad.setBuilder(activity, new TorchUnifiedAd.Builder(root));
        // the second builder reuses the first one's container and has the root as a click view
        ad.setBuilder(activity, new TorchUnifiedAd.Builder(root).bindImageView(root));
        ShadowLooper.idleMainLooper();
        find(root, FullScreenFrameLayout.class).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdClick"), events);
        // destroy() must also unregister the adapter, as the count of 0 checks.
        ad.destroy();
        assertEquals(0, adaptersRegistered());
    }

    @Test
    public void expressAdsRenderShowClickAndClose() throws Exception {
        // Height 0 is passed here; the next test passes 100 to check how a set height is
        // converted.
        new ExpressAdLoaderImpl(space("8003", 2), new ExpressAdSize(300, 0),
                recorder(TorchAdLoaderListener.class)).loadAds();
        List<TorchExpressAd> ads = await();
        assertEquals(2, ads.size());

        events.clear();
        TorchExpressAd ad = ads.get(0);
        ad.setAdInteractionListener(recorder(TorchExpressInteractionListener.class));
        ad.render(activity);
        ShadowLooper.idleMainLooper();
        ViewGroup root = (ViewGroup) ad.getAdView();
        // The rendered ad sits as the first child of the returned root. Its child 0 holds the
        // title text and child 1 is the close control clicked below.
        ViewGroup view = (ViewGroup) root.getChildAt(0);
        assertTrue(((TextView) view.getChildAt(0)).getText().toString().startsWith("Ad 8003-1"));
        // onAdShow is only expected once the root is attached to the content view, which the idle
        // that follows lets happen.
        content.addView(root);
        ShadowLooper.idleMainLooper();
        view.getChildAt(0).performClick();
        view.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdRenderSuccess", "onAdShow", "onAdClick", "onAdClose"), events);
        // Closing removes the rendered view from the root.
        assertEquals(0, root.getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void expressAdKeepsItsHeightInDp() throws Exception {
        new ExpressAdLoaderImpl(space("8003", 1), new ExpressAdSize(300, 100),
                recorder(TorchAdLoaderListener.class)).loadAds();
        TorchExpressAd ad = this.<List<TorchExpressAd>>await().get(0);
        ad.setAdInteractionListener(recorder(TorchExpressInteractionListener.class));
        ad.render(activity);
        ShadowLooper.idleMainLooper();
        // Under xhdpi a dp is 2 px, so the 100 dp height becomes 100 × 2 = 200 px in the rendered
        // child's layout params.
        assertEquals(200, ((ViewGroup) ad.getAdView()).getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void rewardVideoCachesShowsRewardsAndCloses() throws Exception {
        new RewardVideoAdLoaderImpl(space("8004", 1), recorder(TorchAdRewordLoaderListener.class)).loadAds();
        // For reward video, await() yields the single ad rather than a list.
        TorchRewardVideoAd ad = await();
        idle(1);
        // the loader posts the cached notice from the background thread right after the success
        await(() -> events.size() >= 2);
        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdCached"), events);
        assertTrue(ad.isReady());

        events.clear();
        ad.setRewardAdListener(recorder(TorchAdRewardListener.class));
        ad.show(activity);
        ShadowLooper.idleMainLooper();
        // Showing uses up the ad, so it stops being ready after one show.
        assertFalse(ad.isReady());
        // The ad page is shown in a dialog. The first child of its content holds the clickable
        // view at index 0.
        ViewGroup page = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
        // Fifteen seconds of looper time let the video reach the reward and its end; dismissing
        // the dialog then produces onAdClose.
        idle(15);
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onReward", "onVideoComplete", "onAdClose"), events);
    }

    @Test
    public void splashShowsInItsContainerClicksAndClosesAfterCountdown() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        // The container is given before loadAds, and the splash is added into it once loaded.
        new RenderSplashAdLoaderImpl(activity, space("8005", 1), recorder(TorchRenderSplashAdViewLoaderListener.class))
                .setAdViewGroup(container).loadAds();
        await();
        assertEquals(1, container.getChildCount());
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        idle(6);
        // Load success and show are compared as a set because their relative order is not fixed.
        // The click and the close after the countdown must follow in that order.
        assertEquals(new HashSet<>(Arrays.asList("onAdLoadSuccess", "onAdShow")), new HashSet<>(events.subList(0, 2)));
        assertEquals(Arrays.asList("onAdClick", "onAdClose"), events.subList(2, events.size()));
        // The countdown's close also removes the splash from the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsClicksAndCloses() throws Exception {
        new InterstitialAdLoaderImpl(activity, space("8006", 1), recorder(TorchAdLoaderListener.class)).loadAds();
        TorchInterstitialAd ad = await();
        assertEquals(6, ad.getAdSourceId());
        // another activity ending leaves the ad loaded
        Robolectric.buildActivity(Activity.class).setup().destroy();

        events.clear();
        ad.setEventListener(recorder(TorchEventListener.class));
        ad.show(activity);
        ShadowLooper.idleMainLooper();
        ViewGroup page = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) page.getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdClose"), events);
    }

    @Test
    public void loadersDestroyedWhileTheirAnswerIsPostedHearNothing() throws Exception {
        // "8007" makes the SDK answer with ads, while "" makes it answer with a failure (see the
        // last test), so both kinds of posted answer are checked.
        for (String posId : new String[]{"8007", ""}) {
            IAdLoader[] loaders = {new InterstitialAdLoaderImpl(activity, space(posId, 1), recorder(TorchAdLoaderListener.class)),
                    new UnifiedAdLoaderImpl(recorder(TorchAdLoaderListener.class), space(posId, 1))};
            for (IAdLoader loader : loaders) {
                loader.loadAds();
                // the SDK's answer reaches the loader, which posts it on; then the host destroys it
                shadowOf(Looper.getMainLooper()).runOneTask();
                loader.destroy();
                ShadowLooper.idleMainLooper();
            }
        }
        // None of the four loads reached a listener.
        assertEquals(Collections.emptyList(), events);
        // a posted answer that throws is caught and logged as an error
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // The log message is the assertion text, so a failure shows the logged error.
            assertNotEquals(log.msg, Log.ERROR, log.type);
        }
    }

    @Test
    public void aSlotTheSdkHasNoAdForFailsTheLoad() throws Exception {
        new ExpressAdLoaderImpl(space("", 1), new ExpressAdSize(300, 0), recorder(TorchAdLoaderListener.class)).loadAds();
        // With an empty posId the SDK has no ad, so await() yields null and exactly one
        // onAdLoadFailed event is recorded.
        assertEquals(null, await());
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("onAdLoadFailed"));
    }
}
