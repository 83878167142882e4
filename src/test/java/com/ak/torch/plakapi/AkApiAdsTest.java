package com.ak.torch.plakapi;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ak.torch.ad.loader.ExpressAdLoaderImpl;
import com.ak.torch.ad.loader.InterstitialAdLoaderImpl;
import com.ak.torch.ad.loader.RenderSplashAdLoaderImpl;
import com.ak.torch.ad.loader.RenderSplashLinkedViewLoaderImpl;
import com.ak.torch.ad.loader.RewardVideoAdLoaderImpl;
import com.ak.torch.ad.loader.SemiNativeAdLoaderImpl;
import com.ak.torch.ad.loader.UnifiedAdLoaderImpl;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.ad.TorchRenderSplashAdViewLoaderListener;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.ak.torch.LoadRecordingTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Platform 1 through the loaders: each request reaches the (stand-in) ad API, and its answer ends
 * in the SDK's own decryption error (the IV is one of the code's hidden strings), which the host's
 * listener hears.
 */
@RunWith(RobolectricTestRunner.class)
public class AkApiAdsTest {
    private static final String SPACE = "ak-api-space";

    private final StandInAdServer server = new StandInAdServer(new StrategyTable());
    /**
     * Synchronized because listener callbacks may come from threads other than the test's;
     * awaitFailure empties it one entry at a time.
     */
    private final List<String> failures = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        // Removes the mock strategy from the shared static config so later tests don't send this
        // space to platform 1.
        SDKConfig.sMockStrategyList.remove(SPACE);
        server.stop();
    }

    /** A listener of any loader type that notes each failure and fails the test on a success. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<?> type) {
        // Every interface method lands in this handler; only the load callbacks are noted, matched
        // by method name so one handler serves all the listener types.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onAdLoadFailed")) {
                // Entries take the form "<first arg> <second arg>", an error code then its
                // message, which the prefix check at the end relies on.
                failures.add(args[0] + " " + args[1]);
            } else if (method.getName().startsWith("onAdLoadSuccess")) {
                failures.add("success");
            }
            // hashCode gets 0 because its int result cannot take null; every other call returns
            // null.
            return method.getDeclaringClass() == Object.class && method.getName().equals("hashCode") ? 0 : null;
        });
    }

    private String awaitFailure() throws InterruptedException {
        await(() -> !failures.isEmpty());
        // Exactly one entry expected: a second callback or a success would show up as an extra
        // item, and the list is printed as the failure message.
        assertEquals(failures.toString(), 1, failures.size());
        // Removing the entry leaves the list empty for the next loader's wait.
        return failures.remove(0);
    }

    private void assertFailedAtDecryption() throws InterruptedException {
        String failure = awaitFailure();
        assertTrue(failure, failure.contains("decrypt failed"));
    }

    @Test
    public void everyAdTypeReachesTheAdApiAndFailsAtDecryption() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        SDKConfig.isTestAd = false;
        // Sets up the locator's services before any loader below looks them up.
        ServiceLocator.init();
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Strategy entry that points the space at pl_id 1 and asks for one ad.
        JSONObject pl = new JSONObject().put("pl_id", 1).put("appkey", "ak-app").put("pl_spaceid", "ak-1")
                .put("time_out", 5000).put("adcount", 1).put("zjs_num", 0).put("position", 0).put("finish_sign", 1)
                .put("ext", new JSONObject());
        TorchAd.setMockStrategy(SPACE, new JSONObject().put("time_out", 8000).put("finish_sign", 1)
                .put("validity_period", 600000).put("spaces", new JSONArray().put(pl)));
        TorchAdSpace space = new TorchAdSpace(SPACE);

        // Each load is awaited before the next one starts, so the one shared failure list maps
        // each entry to exactly one loader.
        new SemiNativeAdLoaderImpl(recorder(TorchAdLoaderListener.class), space).loadAds();
        assertFailedAtDecryption();
        new UnifiedAdLoaderImpl(recorder(TorchAdLoaderListener.class), space).loadAds();
        assertFailedAtDecryption();
        new ExpressAdLoaderImpl(space, new ExpressAdSize(300, 0), recorder(TorchAdLoaderListener.class)).loadAds();
        assertFailedAtDecryption();
        new RewardVideoAdLoaderImpl(space, recorder(TorchAdRewordLoaderListener.class)).loadAds();
        assertFailedAtDecryption();
        // The render splash gets its view group before loadAds.
        new RenderSplashAdLoaderImpl(activity, space, recorder(TorchRenderSplashAdViewLoaderListener.class))
                .setAdViewGroup(new FrameLayout(activity)).loadAds();
        assertFailedAtDecryption();
        new InterstitialAdLoaderImpl(activity, space, recorder(TorchAdLoaderListener.class)).loadAds();
        assertFailedAtDecryption();
        int asked = 0;
        for (StandInAdServer.Received received : server.requests()) {
            asked += received.path.equals("/adsdk") && received.host.startsWith("show-m.ads.example") ? 1 : 0;
        }
        assertEquals(6, asked);

        // no render splash ad was kept, so the linked splash has nothing to show
        new RenderSplashLinkedViewLoaderImpl(space, recorder(TorchAdLoaderListener.class)).loadAd();
        // The trailing space in the prefix matches recorder's "code message" format, so the whole
        // code is compared and not just its first digits.
        assertTrue(awaitFailure().startsWith("11000009 "));
    }
}
