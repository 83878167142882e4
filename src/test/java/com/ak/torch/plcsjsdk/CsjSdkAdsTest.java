/*
 * Runs each ad type of platform 9 through its TorchAd loader under Robolectric and checks the
 * callbacks that reach the host's listeners, mostly in exact order. setUp initialises the SDK and
 * makes a shown activity; mockStrategy points the single ad space at a code id and an ad count.
 * recorder builds dynamic-proxy listeners that append callback names to one shared events list and
 * keep the onAdLoadSuccess argument in loaded. Each test loads, idles the main looper, casts
 * loaded, then drives clicks and timed playback by advancing the looper by fixed seconds.
 * withText, rootWith and text build and search views the way a host app would.
 */
package com.ak.torch.plcsjsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.LoadRecordingTest;
import com.ak.torch.base.bean.ExpressAdSize;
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
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each ad type through its loader's loadAds(), with a mock strategy naming platform 9, answered by
 * the SDK stand-in; the host's listeners record what reaches them. A code id ending in 2 gives an
 * app-download ad first (the stand-in's rule).
 */
@RunWith(RobolectricTestRunner.class)
public class CsjSdkAdsTest {

    /** The first step comes before the download's size is known (the stand-in gives the total as 0). */
    private static final List<String> DOWNLOAD = Arrays.asList("onDownloadStart", "onDownloadProgress 0",
            "onDownloadProgress 50", "onDownloadProgress 75", "onDownloadProgress 100", "onDownloadCompleted");

    /**
     * One space for every test; mockStrategy keys its strategy by this space's id.
     */
    private final TorchAdSpace space = new TorchAdSpace("csj-space");
    /**
     * Plain list, filled by callbacks that run while the test idles the main looper.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Last value passed to any onAdLoadSuccess: a single ad or a list, depending on the loader,
     * which each test casts.
     */
    private Object loaded;
    private Activity activity;
    /**
     * The activity's android.R.id.content frame, where tests attach ad and host views.
     */
    private ViewGroup content;

    @Before
    public void setUp() {
        // Runs before every test, so each loader below finds the SDK initialised.
        TorchAd.initSdk(RuntimeEnvironment.getApplication(), "csj-test", false, false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // The test's window manager leaves the activity's window hidden: show it, as on a device.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Runs the visibility change and anything queued during setup before the test body starts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A listener of the type that notes each call's name (and its second argument when an int),
     * keeping what a loader hands to onAdLoadSuccess.
     */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<?> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods get working answers (identity equals, identity hash, the interface
            // name as toString), so the proxy behaves as a map key or in a log line.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            if (method.getName().equals("onAdLoadSuccess")) {
                loaded = args[0];
            }
            // Only an int second argument is added to the note: a call whose second argument is 50
            // is noted as "onDownloadProgress 50"; other calls keep just the name.
            boolean withInt = args != null && args.length > 1 && args[1] instanceof Integer;
            events.add(method.getName() + (withInt ? " " + args[1] : ""));
            return null;
        });
    }

    private void mockStrategy(String codeId, int count) throws JSONException {
        // codeId and count fill pl_spaceid and adcount, the two values the tests vary; every other
        // field is fixed.
        JSONObject entry = new JSONObject().put("pl_id", 9).put("appkey", "5001").put("pl_spaceid", codeId)
                .put("time_out", 3000).put("adcount", count).put("zjs_num", 0).put("position", 0)
                .put("finish_sign", 1).put("ext", new JSONObject());
        // Keyed by the space's id, so loaders built on space use this strategy.
        TorchAd.setMockStrategy(space.getTorchAdSpaceId(), new JSONObject().put("time_out", 5000)
                .put("finish_sign", 1).put("validity_period", 600000).put("spaces", new JSONArray().put(entry)));
    }

    private static void idle(long seconds) {
        // Advances the main looper's clock by the given seconds and runs every task due in that
        // span, such as countdowns and simulated playback or downloads.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static View withText(View view, String text) {
        // contentEquals compares the view's CharSequence with the wanted text without converting
        // it to a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first, and the first match wins; a view that is not a ViewGroup fails the loop
        // test at once, so the cast is reached only for groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // null when no view in the tree has the text.
        return null;
    }

    private TorchNativeRootView rootWith(View... children) {
        TorchNativeRootView root = new TorchNativeRootView(activity);
        for (View child : children) {
            root.addView(child);
        }
        // Attached under the activity's content, the window that setUp made visible.
        content.addView(root);
        return root;
    }

    private TextView text(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        return view;
    }

    @Test
    public void interstitialShowsClicksDownloadsAndCloses() throws Exception {
        mockStrategy("7002", 1);
        TorchAd.getInterstitialAdLoader(activity, space, recorder(TorchAdLoaderListener.class)).loadAds();
        ShadowLooper.idleMainLooper();
        // loaded is set only by the recorder's onAdLoadSuccess, which ran during the idle above.
        TorchInterstitialAd ad = (TorchInterstitialAd) loaded;
        assertEquals(9, ad.getAdSourceId());
        ad.setEventListener(recorder(TorchEventListener.class));
        ad.setDownloadListener(recorder(TorchDownloadListener.class));

        ad.show(activity);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's "Download" text view is the click target; the expected list has the click
        // and then the whole download sequence.
        withText(dialog.getWindow().getDecorView(), "Download").performClick();
        // Two seconds of looper time let the download run through to onDownloadCompleted.
        idle(2);
        // Dismissing the dialog is the step that yields onAdClose.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();

        // Expected order: load, show, click, the six download steps, then close.
        List<String> expected = new ArrayList<>(Arrays.asList("onAdLoadSuccess", "onAdShow", "onAdClick"));
        expected.addAll(DOWNLOAD);
        expected.add("onAdClose");
        assertEquals(expected, events);
    }

    /**
     * The timeout bounds the wait below if the dialog never appears.
     */
    @Test(timeout = 30000)
    public void interstitialShownOnLoadWaitsForItsRenderOffTheMainThread() throws Exception {
        mockStrategy("7001", 1);
        // An anonymous listener rather than the recorder, so show is called from inside
        // onAdLoadSuccess itself.
        TorchAd.getInterstitialAdLoader(activity, space, new TorchAdLoaderListener<TorchInterstitialAd>() {
            @Override
            public void onAdLoadSuccess(TorchInterstitialAd ad) {
                ad.show(activity);
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
            }
        }).loadAds();
        // Polled with await instead of idling the main looper, because the test name expects the
        // render to happen off the main thread.
        LoadRecordingTest.await(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardVideoIsCachedShowsRewardsAndCloses() throws Exception {
        mockStrategy("5501", 1);
        TorchAd.getRewardVideoAdLoader(space, recorder(TorchAdRewordLoaderListener.class)).loadAds();
        ShadowLooper.idleMainLooper();
        TorchRewardVideoAd ad = (TorchRewardVideoAd) loaded;
        // Ready before show here and not ready after close at the end of the test.
        assertTrue(ad.isReady());
        ad.setRewardAdListener(recorder(TorchAdRewardListener.class));

        ad.show(activity);
        // Six seconds cover the simulated video, so onVideoComplete and onReward arrive before the
        // dismiss.
        idle(6);
        // Dismissing the latest dialog is the close action that gives onAdClose.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdCached", "onAdShow", "onVideoComplete", "onReward",
                "onAdClose"), events);
        assertFalse(ad.isReady());
    }

    @Test
    public void expressAdsRenderShowClickAndCloseOnDislike() throws Exception {
        // Count 2 asks for two express ads; the second is the one exercised, and its text names ad
        // 2 of slot 3301.
        mockStrategy("3301", 2);
        TorchAd.getExpressAdLoader(space, new ExpressAdSize(300, 0), recorder(TorchAdLoaderListener.class)).loadAds();
        ShadowLooper.idleMainLooper();
        List<TorchExpressAd> ads = (List<TorchExpressAd>) loaded;
        assertEquals(2, ads.size());
        TorchExpressAd ad = ads.get(1);
        ad.setAdInteractionListener(recorder(TorchExpressInteractionListener.class));

        // Render first; getAdView is read only after the idle has run the render.
        ad.render(activity);
        ShadowLooper.idleMainLooper();
        View view = ad.getAdView();
        // The view is shown only once added to the content, and the idle that follows delivers
        // onAdShow.
        content.addView(view);
        ShadowLooper.idleMainLooper();
        ((View) withText(view, "Ad 2 of slot 3301").getParent()).performClick();
        // The "X" text view is the dislike control; clicking it ends in onAdClose.
        withText(view, "X").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdRenderSuccess", "onAdShow", "onAdClick", "onAdClose"),
                events);
    }

    @Test
    public void splashShowsInItsViewGroupClicksAndClosesAfterCountdown() throws Exception {
        // The splash loads into the container passed through setAdViewGroup, which must already be
        // in the window.
        mockStrategy("1200", 1);
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        TorchAd.getRenderSplashAdLoader(activity, space, recorder(TorchRenderSplashAdViewLoaderListener.class))
                .setAdViewGroup(container).loadAds();
        ShadowLooper.idleMainLooper();
        // Clicks the splash's "Open" text, then lets its countdown run out within six seconds so
        // it closes.
        withText(container, "Open").performClick();
        idle(6);

        // The stand-in shows the splash as soon as the requester adds it, before the loader reports.
        assertTrue(events.subList(0, 2).containsAll(Arrays.asList("onAdLoadSuccess", "onAdShow")));
        // After the first two callbacks the order is strict: the click, then the close at the
        // countdown's end.
        assertEquals(Arrays.asList("onAdClick", "onAdClose"), events.subList(2, events.size()));
    }

    @Test
    public void semiNativeAdsShowClickDownloadAndPlayVideo() throws Exception {
        // Code 9002 with count 3; the first ad is the download one and the second the video one.
        mockStrategy("9002", 3);
        TorchAd.getSemiNativeAdLoader(recorder(TorchAdLoaderListener.class), space).loadAds();
        ShadowLooper.idleMainLooper();
        List<TorchSemiNativeAd> ads = (List<TorchSemiNativeAd>) loaded;
        assertEquals(3, ads.size());
        TorchSemiNativeAd download = ads.get(0);
        assertEquals("Ad 1 of slot 9002", download.getTitle());
        TextView title = text(download.getTitle());
        TorchNativeRootView root = rootWith(title);
        download.setEventListener(recorder(TorchEventListener.class));
        download.setDownloadListener(recorder(TorchDownloadListener.class));
        // The title is the only click view, so clicking it counts as the ad click.
        download.bindAdToView(activity, root, Collections.singletonList(title));
        ShadowLooper.idleMainLooper();
        title.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The first call pauses the running download and the second resumes it; both happen before
        // the two-second idle runs the remaining steps.
        download.changeDownloadStatus();
        download.changeDownloadStatus();
        idle(2);
        // After the insert below, the list reads: load, show, click, start, progress 0, paused,
        // progress 25, then progress 50, 75, 100 and completed.
        List<String> expected = new ArrayList<>(Arrays.asList("onAdLoadSuccess", "onAdShow", "onAdClick"));
        expected.addAll(DOWNLOAD);
        // paused and resumed after the first quarter
        expected.addAll(5, Arrays.asList("onDownloadPaused", "onDownloadProgress 25"));
        assertEquals(expected, events);

        events.clear();
        // a video ad lists no images, only its cover
        TorchSemiNativeAd video = ads.get(1);
        // The second of the three loaded ads is the video one.
        assertTrue(video.hasVideo());
        TorchNativeMediaView media = new TorchNativeMediaView(activity);
        video.setVideoListener(recorder(TorchVideoListener.class));
        video.bindAdToView(activity, rootWith(media), Collections.singletonList(media));
        video.bindMediaView(media);
        // Seven seconds of looper time cover the video callbacks through onVideoCompleted; the
        // ints noted are the callbacks' second arguments.
        idle(7);
        assertEquals(Arrays.asList("onVideoLoad", "onVideoStart 0", "onVideoCompleted 6"), events);
    }

    @Test
    public void unifiedAdsBindViewsShowAndClick() throws Exception {
        mockStrategy("4400", 2);
        TorchAd.getUnifiedAdLoader(recorder(TorchAdLoaderListener.class), space).loadAds();
        ShadowLooper.idleMainLooper();
        List<TorchUnifiedAd> ads = (List<TorchUnifiedAd>) loaded;
        assertEquals(2, ads.size());
        TorchUnifiedAd ad = ads.get(0);
        // The call-to-action text comes from the ad and is bound through the builder as the click
        // view.
        TextView cta = text(ad.getCallToAction());
        TorchNativeRootView root = rootWith(cta);
        ad.setEventListener(recorder(TorchEventListener.class));
        // setBuilder binds the root and the CTA view; the idle after it delivers onAdShow.
        ad.setBuilder(activity, new TorchUnifiedAd.Builder(root).bindCallToActionView(cta));
        ShadowLooper.idleMainLooper();
        cta.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdShow", "onAdClick"), events);
    }

    @Test
    public void aSpaceWithoutCodeIdFailsTheLoad() throws Exception {
        // An empty pl_spaceid leaves no code id, so the load must end in one onAdLoadFailed and no
        // success.
        mockStrategy("", 1);
        TorchAd.getUnifiedAdLoader(recorder(TorchAdLoaderListener.class), space).loadAds();
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("onAdLoadFailed"), events);
    }
}
