/*
 * Drives TorchAd's static API under Robolectric as a host app would. setUp calls initSdk before
 * each test and builds a visible Activity, and tearDown puts back every global setting a test may
 * change, since they are static. load() starts a loader with a dynamic Proxy listener and waits
 * for success or failure. mockSpace routes a space to a platform slot, while tests that inspect
 * request bodies start a StandInAdServer and read its recorded requests through body(). Other
 * tests place ads straight into the data center and push them through AdClickHandler to check
 * proxy, leave-app, lock-screen, custom-UI and download behaviour.
 */
package com.ak.torch.shell;

import static com.ak.torch.LoadRecordingTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ak.torch.apicomm.deeplink.AdClickHandler;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.config.TorchCustomUI;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.ad.TorchRenderSplashAdViewLoaderListener;
import com.ak.torch.core.ad.TorchUnifiedAd;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.markpoint.crash.CrashHandler;
import com.ak.torch.plgdtapi.bean.GdtAd;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The SDK's entry class as a host app uses it: init, each loader getter and each setting. */
@RunWith(RobolectricTestRunner.class)
public class TorchAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A synchronized list, so it stays consistent if a listener adds to it from another thread.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private StandInAdServer server;
    private Activity activity;

    @Before
    public void setUp() {
        TorchAd.initSdk(app, "host-key", false, false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Marks the window as visible to the app, so ad views added later sit in a shown window.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
    }

    @After
    public void tearDown() {
        // Only tests that need request bodies create the server.
        if (server != null) {
            server.stop();
        }
        SDKConfig.sMockStrategyList.clear();
        TorchAd.setAccurateShieldLevel(0);
        TorchAd.setChannel(app, "");
        TorchAd.setSecure(false);
        TorchAd.setM2("");
        TorchAd.setOnAdProxyUrlListener(null);
        TorchAd.setLeaveAppListener(null);
        TorchAd.setLockScreenDisplay(false);
        TorchAd.customUI(null);
        // Called with no arguments to clear the direct-download network types a test may have set.
        TorchAd.directDownloadNetworkType();
        TorchAd.setIsOpenDownloadNotification(true);
    }

    /**
     * The listener is typed as Object so one lambda shape serves every loader getter; each lambda
     * casts it to the type its getter takes.
     */
    interface Start {
        @SuppressWarnings("rawtypes")
        void load(Object listener);
    }

    /** Starts a load and waits: the ad(s) it gave, or "failed code". */
    private static Object load(Start start) throws InterruptedException {
        // A one-element array, so the proxy's lambda can store the result that the waiting thread
        // reads.
        Object[] result = {null};
        // The proxy implements both listener interfaces. Any other callback, such as a cached
        // notice, returns null and is ignored.
        start.load(Proxy.newProxyInstance(TorchAdTest.class.getClassLoader(),
                new Class<?>[]{TorchAdRewordLoaderListener.class, TorchRenderSplashAdViewLoaderListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onAdLoadSuccess")) {
                        result[0] = args[0];
                    } else if (method.getName().equals("onAdLoadFailed")) {
                        // A failure is stored as "failed " followed by the callback's first
                        // argument, so a test can print or compare it.
                        result[0] = "failed " + args[0];
                    }
                    return null;
                }));
        await(() -> result[0] != null);
        return result[0];
    }

    /**
     * Same strategy shape as the platform 6 tests, but with the platform passed in and a fixed
     * adcount of 1.
     */
    private static TorchAdSpace mockSpace(String spaceId, int plId, String plSpaceId) throws Exception {
        JSONObject pl = new JSONObject().put("pl_id", plId).put("appkey", "1101").put("pl_spaceid", plSpaceId)
                .put("time_out", 3000).put("adcount", 1).put("zjs_num", 0).put("position", 0)
                .put("finish_sign", 1).put("ext", new JSONObject());
        TorchAd.setMockStrategy(spaceId, new JSONObject().put("time_out", 5000).put("finish_sign", 1)
                .put("validity_period", 600000).put("spaces", new JSONArray().put(pl)));
        return new TorchAdSpace(spaceId);
    }

    @Test
    public void initSetsUpOnceAndARepeatedInitKeepsTheLoadersWorking() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Clears the default handler so the assertion below can only pass if initSdk installs
            // its own; the finally block puts the original back.
            Thread.setDefaultUncaughtExceptionHandler(null);
            // setUp already ran initSdk, so the flag is reset to make this call run the first-time
            // setup again.
            TorchInitializer.INSTANCE.initialized = false;
            TorchAd.initSdk(app, " key-1 ", false, false);
            Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(crashHandler instanceof CrashHandler);
            // The key " key-1 " is stored trimmed as "key-1".
            assertEquals("key-1", SDKConfig.APPKEY);

            TorchAd.initSdk(app, "key-2", true, false);
            // A repeated init keeps the same crash handler instance but still replaces APPKEY, and
            // the loader after it still delivers ads.
            assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());
            assertEquals("key-2", SDKConfig.APPKEY);
            TorchAdSpace space = mockSpace("init-space", 6, "8401");
            Object ads = load(l -> TorchAd.getUnifiedAdLoader((TorchAdLoaderListener) l, space).loadAds());
            assertTrue(String.valueOf(ads), ads instanceof List && ((List<?>) ads).get(0) instanceof TorchUnifiedAd);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The body of the n-th request of the stand-in that went to the path. */
    private String body(String path, int n) {
        // Collects bodies in the server's receive order for the given path; n is zero-based, and
        // too large an n throws IndexOutOfBoundsException.
        List<String> bodies = new ArrayList<>();
        for (StandInAdServer.Received received : server.requests()) {
            if (received.path.equals(path)) {
                bodies.add(received.body);
            }
        }
        return bodies.get(n);
    }

    @Test
    public void shieldLevelChannelSecureAndM2ReachTheRequests() throws Exception {
        server = new StandInAdServer(new StrategyTable().add("own-space", 1, "own", "own-1", 0, 100, StrategyTable.IMAGE));
        server.start();
        // The m2 value set here is expected in the strategy request body sent to /rec/v2.
        TorchAd.setM2("m2-host");
        load(l -> TorchAd.getSemiNativeAdLoader((TorchAdLoaderListener) l, new TorchAdSpace("own-space")).loadAds());
        // The first /adsdk body reflects the defaults: shield level 0 keeps the device and
        // location fields, precise and secure are 0, and there is no channel.
        JSONObject plain = new JSONObject(body("/adsdk", 0));
        assertTrue(plain.has("androidid") && plain.has("lat"));
        assertEquals(0, plain.getInt("precise"));
        assertEquals(0, plain.getInt("secure"));
        assertFalse(plain.has("appchannel"));
        assertTrue(body("/rec/v2", 0).contains("m2-host"));

        TorchAd.setAccurateShieldLevel(2);
        TorchAd.setChannel(app, "channel-7");
        TorchAd.setSecure(true);
        load(l -> TorchAd.getSemiNativeAdLoader((TorchAdLoaderListener) l, new TorchAdSpace("own-space")).loadAds());
        // The second /adsdk body, sent after level 2, a channel and secure mode were set, drops
        // the device id and location fields and echoes 2, 1 and the channel.
        JSONObject shielded = new JSONObject(body("/adsdk", 1));
        assertFalse(shielded.has("androidid") || shielded.has("imei") || shielded.has("lat") || shielded.has("lon"));
        assertEquals(2, shielded.getInt("precise"));
        assertEquals(1, shielded.getInt("secure"));
        assertEquals("channel-7", shielded.getString("appchannel"));
    }

    private static AdBean networkAd(JSONObject info) throws Exception {
        // Builds a network ad with image fields and places it in the data center under its own ad
        // key before any click handling uses it.
        AdBean ad = new GdtAd(info.put("img_url", "https://cdn.example/creative/big.png").put("img_width", 640)
                .put("img_height", 320), new AdExtInfo("net-app", "torch-space", "1001", "req-1",
                0L, System.currentTimeMillis(), 0, 15, null));
        ServiceLocator.getDataCenterService().put(ad.getAdFun().getAdKey(), ad);
        return ad;
    }

    @Test
    public void clicksReachTheProxyAndLeaveAppListenersAndTheLandingPageFollowsTheLockScreenSetting() throws Exception {
        AdBean page = networkAd(new JSONObject().put("ad_id", "page").put("title", "page").put("interact_type", 0)
                .put("click_link", "https://cdn.example/landing?ad=page"));
        // With a proxy listener set, the click hands the click_link to it and no activity is
        // started.
        TorchAd.setOnAdProxyUrlListener((key, url) -> calls.add("proxy " + url));
        TorchAd.setLeaveAppListener(() -> calls.add("left the app"));
        new AdClickHandler().handleAdClick(page);
        assertEquals(Collections.singletonList("proxy https://cdn.example/landing?ad=page"), calls);
        assertNull(shadowOf(app).getNextStartedActivity());

        TorchAd.setOnAdProxyUrlListener(null);
        // With the proxy cleared, each click starts the landing page. The page shows over the lock
        // screen exactly when the lock-screen setting was true.
        for (boolean locked : new boolean[]{true, false}) {
            TorchAd.setLockScreenDisplay(locked);
            new AdClickHandler().handleAdClick(page);
            Intent started = shadowOf(app).getNextStartedActivity();
            // The landing activity is built from the started intent so its window flags can be
            // read.
            TorchActivity landing = Robolectric.buildActivity(TorchActivity.class, started).setup().get();
            int flags = landing.getWindow().getAttributes().flags;
            assertEquals(locked, (flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        }

        // Registers an activity for the deep link in the package manager, so the ad's
        // customized_invoke_url resolves to the target package.
        Intent link = Intent.parseUri("torchapp://open?id=1", Intent.URI_INTENT_SCHEME).setPackage("com.example.target");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.target";
        handler.activityInfo.name = "com.example.target.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(link, handler);
        new AdClickHandler().handleAdClick(networkAd(new JSONObject().put("ad_id", "deep").put("title", "deep")
                .put("interact_type", 0).put("click_link", "https://cdn.example/landing?ad=deep")
                .put("customized_invoke_url", "torchapp://open?id=1").put("package_name", "com.example.target")));
        ShadowLooper.idleMainLooper();
        // Opening the deep link reports leaving the app as the last recorded call.
        assertEquals("left the app", calls.get(calls.size() - 1));
    }

    @Test
    public void downloadClicksAskThroughTheCustomUiUnlessTheNetworkIsDirectAndNotifyOnlyWhenOn() throws Exception {
        server = new StandInAdServer(new StrategyTable().add("app-space", 2, "net-app", "9301", 0, 100, StrategyTable.DOWNLOAD));
        server.start();
        List<TorchCustomUI.TorchAdDialog> dialogs = new ArrayList<>();
        // The custom UI records the dialogs it is asked to show instead of showing them.
        TorchAd.customUI(dialog -> dialogs.add(dialog));
        TorchAd.setIsOpenDownloadNotification(false);

        clickFirstAd();
        await(() -> !dialogs.isEmpty());
        assertEquals(1, dialogs.size());
        File apks = new File(SDKPath.getApkCacheDir());
        // With no direct network types set, the click only asks through the dialog and no APK is
        // cached yet.
        assertFalse(apks.exists() && apks.list().length > 0);

        // Marks all six network types as direct, so the next click downloads without asking: the
        // dialog count stays 1 and one APK appears.
        TorchAd.directDownloadNetworkType(1, 2, 3, 4, 5, 6);
        clickFirstAd();
        await(() -> apks.exists() && apks.list().length > 0);
        assertEquals(1, dialogs.size());
        assertEquals(1, apks.list().length);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Download notifications were turned off, so none are posted.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    private void clickFirstAd() throws InterruptedException {
        // Each call loads a fresh ad from "app-space" before binding and clicking it.
        Object ads = load(l -> TorchAd.getUnifiedAdLoader((TorchAdLoaderListener) l, new TorchAdSpace("app-space")).loadAds());
        TorchUnifiedAd ad = (TorchUnifiedAd) ((List<?>) ads).get(0);
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView cta = new TextView(activity);
        root.addView(cta);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
        ad.setBuilder(activity, new TorchUnifiedAd.Builder(root).bindCallToActionView(cta));
        ShadowLooper.idleMainLooper();
        cta.performClick();
        ShadowLooper.idleMainLooper();
    }
}
