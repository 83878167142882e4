/*
 * Drives InitSDK and the STARTSDK, INTERSDK and VIDEOSDK plug-ins through their framework entry
 * points. Every listener callback is recorded by name into events through a dynamic proxy. Setup
 * starts the server, initialises Utils with metadata, runs InitSDK, builds a visible activity, and
 * maps the three "360" id keys to the server's ad spaces. Tests then check the order of callbacks,
 * isLoaded, and that nothing is requested when the config is missing.
 */
package lib.core.libad360;

import static com.ak.torch.LoadRecordingTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zygame.config.PublicizesPlatformConfig;
import zygame.handler.PublicizesHandler;
import zygame.listeners.AdListener;
import zygame.listeners.VideoAdListener;
import zygame.utils.Utils;

/**
 * The ad plug-ins driven as the game framework drives them: the "360" config names the ad spaces,
 * whose strategy the stand-in server serves with the two SDK stand-ins' slots.
 */
@RunWith(RobolectricTestRunner.class)
public class Ad360PluginsTest {
    /**
     * The start space uses platform 9 with an image; the inter and video spaces use platform 6,
     * with the video row marked VIDEO.
     */
    private final StandInAdServer server = new StandInAdServer(new StrategyTable()
            .add("start-1", 9, "5001", "1201", 0, 100, StrategyTable.IMAGE)
            .add("inter-1", 6, "1101", "8201", 0, 100, StrategyTable.IMAGE)
            .add("video-1", 6, "1101", "8301", 0, 100, StrategyTable.VIDEO));
    /**
     * Synchronized because the plug-ins' callbacks may come from threads other than the test
     * thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;

    @Before
    public void frameworkStarts() throws Exception {
        server.start();
        // The app key has surrounding spaces; the first test expects SDKConfig.APPKEY without
        // them.
        Utils.init(RuntimeEnvironment.getApplication(), Collections.singletonMap("QIHOO_APP_KEY", " key-360 "));
        new InitSDK().onInit(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Marks the activity's window as visible before any plug-in tries to show an ad in it.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        Utils.setActivity(activity);
        PublicizesHandler.getInstance().plans.put("360", new PublicizesPlatformConfig(java.util.Map.of(
                "360_STARTID", "start-1", "360_INTERID", "inter-1", "360_VIDEOID", "video-1")));
    }

    @After
    public void stop() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Returns null for every method, so this works only with listener types whose methods
        // return void or an object; a primitive return would fail to unbox.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        });
    }

    /** Lets time pass on the main looper in small steps, as loads may be under way elsewhere. */
    private static void idle(long seconds) throws InterruptedException {
        // Each step advances looper time by 100 ms and sleeps 10 ms of real time so other threads
        // can progress. For example, idle(6) makes 60 steps: 6 s of looper time and about 0.6 s of
        // real time.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void initSdkStartsTheSdkWithTheMetaDataAppKey() {
        assertEquals("key-360", SDKConfig.APPKEY);
        assertTrue(SDKConfig.isDebugModel);
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
    }

    @Test
    public void startSdkLoadsAndShowsTheSplashUntilItCloses() throws Exception {
        new STARTSDK().onInit(recorder(AdListener.class));
        // Waits for the load request to be reported before letting looper time run the splash to
        // its close.
        await(() -> events.contains("onDataResuest"));
        idle(6);
        // the splash shows while it is being loaded, so the two come in either order
        assertEquals(new HashSet<>(Arrays.asList("onDataResuest", "onShow")), new HashSet<>(events.subList(0, 2)));
        assertEquals(Arrays.asList("onClose"), events.subList(2, events.size()));
    }

    @Test
    public void interSdkLoadsShowsAndReportsClickAndClose() throws Exception {
        INTERSDK inter = new INTERSDK();
        inter.onInit(recorder(AdListener.class));
        // onDataResuest is already recorded when onInit returns, before the ad has loaded.
        assertEquals(Arrays.asList("onDataResuest"), events);
        assertFalse(inter.isLoaded());
        await(inter::isLoaded);
        assertTrue(inter.isLoaded());

        inter.onShow();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The ad page is the first child of the dialog's content view; the asserted events show
        // that clicking its child 0 reports onClick and child 1 reports onClose.
        ViewGroup page = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(0).performClick();
        page.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // the close starts the next load
        assertEquals(Arrays.asList("onDataResuest", "onShow", "onClick", "onClose", "onDataResuest"), events);
    }

    @Test
    public void videoSdkShowsRewardsAndLoadsTheNext() throws Exception {
        VIDEOSDK video = new VIDEOSDK();
        video.onInit(recorder(VideoAdListener.class));
        await(video::isLoaded);
        assertTrue(video.isLoaded());

        video.onShow();
        // isLoaded turns false as soon as the ad is shown.
        assertFalse(video.isLoaded());
        idle(15);
        // Closes the video's dialog once playback has had 15 s of looper time.
        ShadowDialog.getLatestDialog().dismiss();
        idle(2);
        // the show's one load brings the next ad; the reward and the close load none
        assertEquals(Arrays.asList("onDataResuest", "onDataResuest", "onShow", "onReward"), events);
        assertTrue(video.isLoaded());
    }

    @Test
    public void withoutThe360ConfigEachPluginLogsAndStops() throws Exception {
        // With no "360" config, each plug-in must log and stop without requesting anything.
        PublicizesHandler.getInstance().plans.put("360", null);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is captured to count the logged message and restored in finally, so later
        // tests write to the real stream.
        System.setErr(new PrintStream(log));
        try {
            new STARTSDK().onInit(recorder(AdListener.class));
            INTERSDK inter = new INTERSDK();
            inter.onInit(recorder(AdListener.class));
            VIDEOSDK video = new VIDEOSDK();
            video.onInit(recorder(VideoAdListener.class));
            idle(1);
            assertFalse(inter.isLoaded() || video.isLoaded());
        } finally {
            System.setErr(err);
        }
        assertEquals(Collections.emptyList(), events);
        // The -1 limit keeps trailing empty pieces, so pieces minus one equals the number of
        // occurrences even when the log ends with the message; one is expected per plug-in.
        assertEquals(3, log.toString().split("无法读取后台广告位参数配置", -1).length - 1);
        assertTrue(server.requests().isEmpty());
    }
}
