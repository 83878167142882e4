package com.ak.torch.plgdtapi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.torch.ad.loader.SemiNativeAdLoaderImpl;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.locator.ServiceLocator;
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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Platform 2 through the loaders: a mock strategy names plId 2 with a pos id, the registry's
 * plgdtapi requesters ask the stand-in's network API, and the host's listeners and the stand-in's
 * request log tell what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtApiAdsTest {
    private static final String SPACE = "gdt-api-space";

    private final StandInAdServer server = new StandInAdServer(new StrategyTable()
            .add(SPACE, 2, "api-app", "9001", 0, 100, StrategyTable.IMAGE));
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private volatile Object loaded;
    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        org.robolectric.shadows.ShadowLog.stream = System.out; com.ak.torch.base.logging.Logger.setDebug(true);
        SDKConfig.isTestAd = false;
        ServiceLocator.init();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        ShadowLooper.idleMainLooper();
        System.out.println("DBG0 " + content.getWindowVisibility());
    }

    @After
    public void tearDown() {
        SDKConfig.sMockStrategyList.remove(SPACE);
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

    /** A listener that notes each call (with its first int argument) and keeps what a load gives. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<?> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            if (method.getName().equals("onAdLoadSuccess")) {
                loaded = args[0];
            }
            String event = method.getName();
            for (int i = 0; args != null && i < args.length; i++) {
                if (args[i] instanceof Integer) {
                    event += " " + args[i];
                    break;
                }
            }
            events.add(event);
            return null;
        });
    }

    /** Runs the main looper until a listener has heard something; the HTTP steps run elsewhere. */
    @SuppressWarnings("unchecked")
    private <T> T await() throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return (T) loaded;
    }

    /** Waits until the stand-in has been asked for a path whose query contains the given text. */
    private void awaitRequest(String path, String query) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (StandInAdServer.Received received : server.requests()) {
                if (received.path.equals(path) && received.query != null && received.query.contains(query)) {
                    return;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        throw new AssertionError("no " + path + "?" + query + " in " + server.requests() + " " + events);
    }

    @Test
    public void semiNativeAdShowsAndClickOpensTheLandingPage() throws Exception {
        new SemiNativeAdLoaderImpl(recorder(TorchAdLoaderListener.class), space("9001")).loadAds();
        List<TorchSemiNativeAd> ads = await();
        assertEquals(events.toString(), 1, ads.size());
        TorchSemiNativeAd ad = ads.get(0);
        assertEquals(2, ad.getAdSourceId());
        assertTrue(ad.getTitle(), ad.getTitle().startsWith("Stand-in ad 0 of pos 9001"));
        assertEquals("https://cdn.example/creative/9001/image0.png", ad.getContentImg());
        String adId = server.requests().get(0).path.equals("/api/v3") ? "9001-" : null;

        events.clear();
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        root.addView(title);
        content.addView(root);
        ad.setEventListener(recorder(TorchEventListener.class));
        ad.bindAdToView(activity, root, Collections.<View>singletonList(title));
        ShadowLooper.idleMainLooper();
        System.out.println("DBG " + root.getWidth() + "x" + root.getHeight() + " att=" + root.isAttachedToWindow() + " shown=" + root.isShown() + " wv=" + root.getWindowVisibility() + " rect=" + root.getGlobalVisibleRect(new android.graphics.Rect()));
        awaitRequest("/track", "ev=impression");
        title.performClick();
        awaitRequest("/click", "ad=" + adId);
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("onAdShow", "onAdClick"), events);
        assertEquals(TorchActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url"), started.getStringExtra("url").startsWith("https://cdn.example/landing?ad=9001-"));
    }
}
