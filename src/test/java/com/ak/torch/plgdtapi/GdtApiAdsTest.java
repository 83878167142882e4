package com.ak.torch.plgdtapi;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ak.torch.LoadRecordingTest;
import com.ak.torch.ad.loader.ExpressAdLoaderImpl;
import com.ak.torch.ad.loader.RenderSplashAdLoaderImpl;
import com.ak.torch.ad.loader.RewardVideoAdLoaderImpl;
import com.ak.torch.ad.loader.SemiNativeAdLoaderImpl;
import com.ak.torch.ad.loader.UnifiedAdLoaderImpl;
import com.ak.torch.apicomm.browser.BrowserLayout;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.download.event.DownloadStatusUtil;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.util.ImageUtil;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.base.util.TimeUtil;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchRenderSplashAdViewLoaderListener;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.ad.TorchUnifiedAd;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.action.TorchActionService;
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.landingpage.TorchActivity;
import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Platform 2 through the loaders: a mock strategy names plId 2 with a pos id, the registry's
 * plgdtapi requesters ask the stand-in's network API, and the host's listeners and the stand-in's
 * request log tell what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtApiAdsTest extends LoadRecordingTest {
    private static final String SPACE = "gdt-api-space";

    /**
     * Default table: pos 9001 of SPACE on platform 2 with an image creative; tests that need
     * another kind replace it with setStrategyTable before loading.
     */
    private final StandInAdServer server = new StandInAdServer(new StrategyTable()
            .add(SPACE, 2, "api-app", "9001", 0, 100, StrategyTable.IMAGE));
    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        SDKConfig.isTestAd = false;
        // Sets up the locator's services before any loader or converter uses them.
        ServiceLocator.init();
        server.start();
        // A fully set-up activity whose content frame hosts every ad view the tests bind.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // the window manager's part: the activity's window is shown, so views in it count as seen
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
    }

    @After
    public void tearDown() {
        SDKConfig.sMockStrategyList.remove(SPACE);
        // Restores a pass-through converter, undoing the recording proxy that the deep-link test
        // registers.
        ServiceLocator.registerConverter(TorchActionService.class, service -> service);
        server.stop();
    }

    /** An ad space whose mock strategy sends the request to platform 2's pos id. */
    private static TorchAdSpace space(String posId) throws Exception {
        JSONObject pl = new JSONObject().put("pl_id", 2).put("appkey", "api-app").put("pl_spaceid", posId)
                .put("time_out", 5000).put("adcount", 1).put("zjs_num", 0).put("position", 0)
                .put("finish_sign", 1).put("ext", new JSONObject());
        TorchAd.setMockStrategy(SPACE, new JSONObject().put("time_out", 8000).put("finish_sign", 1)
                .put("validity_period", 600000).put("spaces", new JSONArray().put(pl)));
        return new TorchAdSpace(SPACE);
    }

    /** Waits until the stand-in has been asked for a path whose query contains the given text. */
    private void awaitRequest(final String path, final String query) throws InterruptedException {
        BooleanSupplier asked = () -> {
            for (StandInAdServer.Received received : server.requests()) {
                // String.valueOf turns a null query into "null" so contains can't throw; an empty
                // query argument then matches any request on the path.
                if (received.path.equals(path) && String.valueOf(received.query).contains(query)) {
                    return true;
                }
            }
            return false;
        };
        await(asked);
        // Checked again after await, so a missing request fails here with the whole request log
        // and the events in the message.
        assertTrue("no " + path + "?" + query + " in " + server.requests() + " " + events, asked.getAsBoolean());
    }

    /** Waits for the next activity started, as the click handler starts it. */
    private Intent awaitStarted() throws InterruptedException {
        Intent[] started = {null};
        // getNextStartedActivity removes each intent it returns, so the lambda keeps the one it
        // took; a second call would skip it.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue("no activity started; " + events, started[0] != null);
        return started[0];
    }

    private Intent assertLandingPageOpened(String prefix) throws InterruptedException {
        Intent started = awaitStarted();
        // Landing pages open in the SDK's TorchActivity, with the page address in the url extra.
        assertEquals(TorchActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url"), started.getStringExtra("url").startsWith(prefix));
        return started;
    }

    /** Loads the pos's one semi-native ad; the listeners' notes start empty after it. */
    private TorchSemiNativeAd loadSemiNative(String posId) throws Exception {
        // Clears both, so a result or callbacks from an earlier load cannot satisfy this await.
        loaded = null;
        events.clear();
        new SemiNativeAdLoaderImpl(recorder(TorchAdLoaderListener.class), space(posId)).loadAds();
        // The inherited await() hands back the list given to onAdLoadSuccess.
        List<TorchSemiNativeAd> ads = await();
        assertEquals(events.toString(), 1, ads.size());
        // Cleared again so later asserts see only show, click and download events.
        events.clear();
        return ads.get(0);
    }

    /** Binds the ad to a new view in the window, as a host app does, and gives the view to click. */
    private TextView bind(TorchSemiNativeAd ad) {
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        root.addView(title);
        // Added under the content of the window made visible in setUp, so the bound view is in a
        // shown window.
        content.addView(root);
        // Only the title is a click view, so callers click the returned TextView.
        ad.bindAdToView(activity, root, Collections.<View>singletonList(title));
        return title;
    }

    @Test
    public void semiNativeAdShowsAndClickReportsAndOpensTheLandingPage() throws Exception {
        TorchSemiNativeAd ad = loadSemiNative("9001");
        assertEquals(2, ad.getAdSourceId());
        assertEquals("Stand-in ad 0 of pos 9001", ad.getTitle());
        assertEquals("https://cdn.example/creative/9001/image0.png", ad.getContentImg());

        ad.setEventListener(recorder(TorchEventListener.class));
        TextView title = bind(ad);
        awaitRequest("/track", "ev=impression");
        title.performClick();
        // Click reports go to /click with the pos id in the query.
        awaitRequest("/click", "pos=9001");
        // The landing address's ad parameter starts with the pos id and a dash; the rest is not
        // checked.
        Intent started = assertLandingPageOpened("https://cdn.example/landing?ad=9001-");
        assertEquals(Arrays.asList("onAdShow", "onAdClick"), events);
        // Builds the captured intent for real, to check that the page's WebView loads exactly the
        // url extra.
        ActivityController<TorchActivity> controller = Robolectric.buildActivity(TorchActivity.class, started).setup();
        TorchActivity page = controller.get();
        WebView webView = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(started.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());

        // brought to front again with another page; then the toolbar's last button (refresh) and
        // the one before it (close)
        controller.newIntent(new Intent(started).putExtra("url", "https://cdn.example/landing?ad=next"));
        // newIntent on the running page loads the new address in the same WebView.
        assertEquals("https://cdn.example/landing?ad=next", shadowOf(webView).getLastLoadedUrl());
        ViewGroup toolbar = find(find(page.getWindow().getDecorView(), BrowserLayout.class), LinearLayout.class);
        toolbar.getChildAt(4).performClick();
        assertFalse(page.isFinishing());
        toolbar.getChildAt(3).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void deepLinkAdLaunchesTheAppThatHandlesItElseOpensTheLandingPage() throws Exception {
        // the action service, wrapped by a converter, notes each deep link status it is told
        final List<Object> statuses = Collections.synchronizedList(new ArrayList<>());
        // The converter wraps whatever TorchActionService the locator builds; the proxy notes
        // onDeepLink's second argument and forwards every call to the wrapped service with the
        // same arguments.
        ServiceLocator.registerConverter(TorchActionService.class, service -> (TorchActionService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TorchActionService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onDeepLink")) {
                        statuses.add(args[1]);
                    }
                    return method.invoke(service, args);
                }));
        // Swaps the table to a deep-link creative for pos 9007 before loading.
        server.setStrategyTable(new StrategyTable().add(SPACE, 2, "api-app", "9007", 0, 100, StrategyTable.DEEPLINK));
        // No activity handles the standin scheme yet, so this click falls back to the landing
        // page.
        bind(loadSemiNative("9007")).performClick();
        assertLandingPageOpened("https://cdn.example/landing?ad=9007-");

        ComponentName handler = new ComponentName("com.example.target", "com.example.target.Main");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("standin");
        // Registers an activity for VIEW intents on the standin scheme in Robolectric's package
        // manager, so the second click's link can resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, links);
        bind(loadSemiNative("9007")).performClick();
        Intent started = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString(), started.getDataString().startsWith("standin://open?ad=9007-"));
        // Waits for four statuses in all across the two clicks before comparing the sequence.
        await(() -> statuses.size() >= 4);
        assertEquals(Arrays.<Object>asList(1, -1, 1, 0), statuses);
    }

    @Test
    public void aLandingPageApkThenADownloadAdEachDownloadTheirApp() throws Exception {
        // a landing ad whose page links an APK, through the hooks a host's page calls
        TorchSemiNativeAd landing = loadSemiNative("9001");
        landing.setDownloadListener(recorder(TorchDownloadListener.class));
        bind(landing).performClick();
        // The started intent's key extra looks up the InnerActionUtil whose download hook a host's
        // page would call.
        InnerActionUtil page = TorchAd.getInnerActionUtil(
                assertLandingPageOpened("https://cdn.example/landing?ad=9001-").getStringExtra("key"));
        String apk = "application/vnd.android.package-archive";
        page.onDownloadStart("https://nowhere.example/app.apk", null, apk);
        await(() -> events.contains("onDownloadFailed"));
        page.onDownloadStart("https://cdn.example/creative/9001/app.apk", null, apk);
        await(() -> events.contains("onDownloadCompleted"));
        assertEquals(Arrays.asList("onDownloadStart", "onDownloadFailed", "onDownloadStart", "onDownloadCompleted"), events);
        // again from the cache, then once more after the cache was cleared: each start completes
        // once
        events.clear();
        page.onDownloadStart("https://cdn.example/creative/9001/app.apk", null, apk);
        await(() -> events.contains("onDownloadCompleted"));
        // Deletes every cached APK file, so the next start cannot reuse one.
        for (File cached : new File(SDKPath.getApkCacheDir()).listFiles()) {
            cached.delete();
        }
        page.onDownloadStart("https://cdn.example/creative/9001/app.apk", null, apk);
        // Waits for four events rather than for a completion, since an earlier onDownloadCompleted
        // is already in the list.
        await(() -> events.size() == 4);
        assertEquals(Arrays.asList("onDownloadStart", "onDownloadCompleted", "onDownloadStart", "onDownloadCompleted"), events);

        // then a download ad: the click answer's click id goes into its download tracking
        server.setStrategyTable(new StrategyTable().add(SPACE, 2, "api-app", "9006", 0, 100, StrategyTable.DOWNLOAD));
        TorchSemiNativeAd app = loadSemiNative("9006");
        assertEquals(2, app.getActionType());
        app.setDownloadListener(recorder(TorchDownloadListener.class));
        bind(app).performClick();
        // The order is: a click report marked dl=1, a fetch of the APK under the creative's path,
        // then a /track request whose click parameter carries the click id from the click answer.
        awaitRequest("/click", "dl=1");
        awaitRequest("/creative/9006/app.apk", "");
        awaitRequest("/track", "action=7&click=click-9006-");
        await(() -> events.contains("onDownloadCompleted"));
        assertEquals(Arrays.asList("onDownloadStart", "onDownloadCompleted"), events);
        assertEquals(3, DownloadStatusUtil.getStatus("https://cdn.example/creative/9006/app.apk", "com.example.standin.app9006"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void unifiedAdShowsAndClickReportsAndOpensTheLandingPage() throws Exception {
        new UnifiedAdLoaderImpl(recorder(TorchAdLoaderListener.class), space("9002")).loadAds();
        List<TorchUnifiedAd> ads = await();
        assertEquals(events.toString(), 1, ads.size());
        TorchUnifiedAd ad = ads.get(0);
        assertEquals(2, ad.getAdSourceId());
        assertEquals("Stand-in ad 0 of pos 9002", ad.getTitle());
        assertEquals("https://cdn.example/creative/9002/image0.png", ad.getContentImg());

        events.clear();
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView cta = new TextView(activity);
        root.addView(cta);
        content.addView(root);
        ad.setEventListener(recorder(TorchEventListener.class));
        // setBuilder binds the root with the CTA view as the click target; the impression report
        // follows as for the semi-native ad.
        ad.setBuilder(activity, new TorchUnifiedAd.Builder(root).bindCallToActionView(cta));
        awaitRequest("/track", "ev=impression");
        cta.performClick();
        awaitRequest("/click", "pos=9002");
        assertLandingPageOpened("https://cdn.example/landing?ad=9002-");
        assertEquals(Arrays.asList("onAdShow", "onAdClick"), events);
    }

    @Test
    public void expressAdRendersAtItsSizeShowsAndClickReports() throws Exception {
        // Height 0 in ExpressAdSize gives a render whose first child has WRAP_CONTENT height, as
        // the assert below checks.
        new ExpressAdLoaderImpl(space("9003"), new ExpressAdSize(300, 0), recorder(TorchAdLoaderListener.class)).loadAds();
        TorchExpressAd auto = this.<List<TorchExpressAd>>await().get(0);
        auto.render(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, ((ViewGroup) auto.getAdView()).getChildAt(0).getLayoutParams().height);
        // The first ad is only rendered, never shown, so loaded and events are reset before the
        // second load.
        loaded = null;
        events.clear();
        new ExpressAdLoaderImpl(space("9003"), new ExpressAdSize(340, 260), recorder(TorchAdLoaderListener.class)).loadAds();
        List<TorchExpressAd> ads = await();
        assertEquals(events.toString(), 1, ads.size());

        events.clear();
        TorchExpressAd ad = ads.get(0);
        ad.setAdInteractionListener(recorder(TorchExpressInteractionListener.class));
        ad.render(activity);
        ViewGroup view = (ViewGroup) ad.getAdView();
        content.addView(view);
        ShadowLooper.idleMainLooper();
        // The requested height of 260 is read as dp: the first child's height equals
        // ImageUtil.dpToPx(260).
        assertEquals(ImageUtil.dpToPx(260), view.getChildAt(0).getLayoutParams().height);
        awaitRequest("/track", "ev=impression");
        // The first child is the creative that takes the click.
        view.getChildAt(0).performClick();
        awaitRequest("/click", "pos=9003");
        assertLandingPageOpened("https://cdn.example/landing?ad=9003-");
        assertEquals(Arrays.asList("onAdRenderSuccess", "onAdShow", "onAdClick"), events);
    }

    @Test
    public void rewardVideoCachesPlaysAndRewards() throws Exception {
        server.setStrategyTable(new StrategyTable().add(SPACE, 2, "api-app", "9004", 0, 100, StrategyTable.VIDEO));
        new RewardVideoAdLoaderImpl(space("9004"), recorder(TorchAdRewordLoaderListener.class)).loadAds();
        TorchRewardVideoAd ad = await();
        await(() -> events.size() >= 2);
        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdCached"), events);
        assertTrue(ad.isReady());

        events.clear();
        String video = "https://cdn.example/creative/9004/video.mp4";
        // The cache path is the reward-video cache dir, a yyyyMMdd date folder and a hash of the
        // video address; media info registered for it lets ShadowMediaPlayer play a 2000 ms clip
        // with no prepare delay.
        String cached = SDKPath.getRwdVdCacheDir() + TimeUtil.format("yyyyMMdd") + File.separator + AdIdHashUtil.hash(video);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ad.setRewardAdListener(recorder(TorchAdRewardListener.class));
        ad.show(activity);
        // show only asks for TorchActivity to start; the test builds it from that intent, since
        // Robolectric does not launch it.
        TorchActivity page = Robolectric.buildActivity(TorchActivity.class, awaitStarted()).setup().get();
        TextureView surface = find(page.getWindow().getDecorView(), TextureView.class);
        // Robolectric never creates the surface itself, so the listener is called by hand with a
        // 640x360 texture to give the player its surface.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // Three seconds cover the two-second clip, so completion and the reward come before Back
        // is pressed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A Back key-up closes the page, which gives onAdClose.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        awaitRequest("/track", "ev=video");
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onReward", "onAdClose"), events);
    }

    @Test
    public void renderSplashShowsClicksAndEndsAfterItsCountdown() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        new RenderSplashAdLoaderImpl(activity, space("9005"), recorder(TorchRenderSplashAdViewLoaderListener.class))
                .setAdViewGroup(container).loadAds();
        await();
        awaitRequest("/track", "ev=impression");
        // The media view is the first child of the first child of the splash root that the loader
        // put in the container.
        View media = ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The splash is tapped with a raw down-and-up touch pair at (5, 5), not with performClick.
        media.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        media.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertLandingPageOpened("https://mi.gdt.qq.com/click?ad=9005-");
        // Six seconds let the countdown end; the splash then removes itself, leaving the container
        // empty.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdShow", "onAdClick", "onAdClose"), events);
    }

    @Test
    public void anAnswerWithoutTheAskedPosIdFailsTheLoad() throws Exception {
        // A pos id that is not a number: the answer lacks the asked pos id, so the load fails and
        // await gives null.
        new SemiNativeAdLoaderImpl(recorder(TorchAdLoaderListener.class), space("not-a-number")).loadAds();
        assertEquals(null, await());
        assertTrue(events.toString(), events.get(0).startsWith("onAdLoadFailed"));
    }
}
