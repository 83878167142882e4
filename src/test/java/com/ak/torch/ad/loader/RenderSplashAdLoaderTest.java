package com.ak.torch.ad.loader;

import static com.ak.torch.LoadRecordingTest.await;
import static com.ak.torch.strategy.FakeRequesters.space;
import static com.ak.torch.strategy.FakeRequesters.strategy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.core.ad.TorchRenderSplashAd;
import com.ak.torch.core.ad.TorchRenderSplashAdViewLoaderListener;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.markpoint.MarkPointServiceImpl;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The render splash loader hands its listener the loaded ad and the ad's show, click and close
 * events on the main thread, and sends their marks.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderSplashAdLoaderTest {
    /**
     * Static because the test keeps no reference to the SplashRequester it registers, so the
     * listener that requester receives is passed out through this field; it stays null until the
     * loader calls setRenderSplashAdEventListener during loadAds.
     */
    static RenderSplashAdEventListener events;
    private final StandInAdServer server = new StandInAdServer(new StrategyTable());

    @After
    public void tearDown() {
        // The mock strategy sits in static SDKConfig state, so it is removed here; otherwise the
        // next test would still see splash-space mapped to this table.
        SDKConfig.sMockStrategyList.remove("splash-space");
        server.stop();
    }

    @Test
    public void theListenerGetsTheAdAndItsEventsAndTheMarksAreSent() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        SDKConfig.isTestAd = false;
        ServiceLocator.registerServices(Arrays.<BaseService>asList(new MarkPointServiceImpl(), new SplashRequester()));
        // The requester's tag ends in 5, the same number passed first to space; the second
        // argument is the plSpaceId that request() reads back from ReqInfo.
        TorchAd.setMockStrategy("splash-space", strategy(space(5, "slot", 0, 0, 1)));
        server.start();
        final List<String> calls = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        TorchRenderSplashAdViewLoaderListener listener = new TorchRenderSplashAdViewLoaderListener() {
            @Override
            public void onAdLoadSuccess(TorchRenderSplashAd ad) {
                calls.add("load");
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                calls.add("failed " + errMsg);
            }

            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onAdClose() {
                calls.add("close");
            }

            @Override
            public void onAdClick() {
                calls.add("click");
            }
        };
        TorchAd.getRenderSplashAdLoader(activity, new TorchAdSpace("splash-space"), listener).loadAds();
        // The listener is called on the main thread, so idling the looper lets the load callback
        // run before the ad's events are played.
        shadowOf(Looper.getMainLooper()).idle();
        View view = new View(activity);
        events.onAdShowed(view);
        events.onAdClick(activity, view);
        events.onAdClose();
        // Drains the show, click and close callbacks that the loader moves to the main thread, so
        // calls holds all four entries before the assert.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("load", "show", "click", "close"), calls);
        // Marks are sent off the main thread. await polls for up to about ten seconds, as 1000
        // rounds of a 10 ms sleep. If the marks never arrive, the assertTrue below fails and shows
        // the received query list.
        await(() -> marks().containsAll(Arrays.asList("type=10", "type=21", "type=31")));
        assertTrue(marks().toString(), marks().containsAll(Arrays.asList("type=10", "type=21", "type=31")));

        // an ad that comes without its tracking bean fails the load
        calls.clear();
        TorchAd.setMockStrategy("splash-space", strategy(space(5, "untracked", 0, 0, 1)));
        TorchAd.getRenderSplashAdLoader(activity, new TorchAdSpace("splash-space"), listener).loadAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed render splash ad has no tracking bean"), calls);
    }

    /**
     * Collects the query strings of the requests the server saw on /aggregate whose body names
     * splash-space.
     */
    private List<String> marks() {
        List<String> marks = new ArrayList<>();
        for (StandInAdServer.Received received : server.requests()) {
            if (received.path.equals("/aggregate") && received.body.contains("splash-space")) {
                marks.add(received.query);
            }
        }
        return marks;
    }

    public static final class SplashRequester implements RenderSplashRequesterService {
        private ReqInfo reqInfo;
        private AdRequestListener<IRenderSplashAdapter> listener;

        @NonNull
        @Override
        public String getTag() {
            return "render_splash_request_5";
        }

        @Override
        public void setRenderSplashAdEventListener(@NonNull RenderSplashAdEventListener listener) {
            events = listener;
        }

        @Override
        public void setActivity(Activity activity) {
        }

        @Override
        public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IRenderSplashAdapter> listener) {
            this.reqInfo = reqInfo;
            this.listener = listener;
        }

        @Override
        public void request() {
            // A null TkBean for the untracked plSpaceId is what makes the second load fail.
            // Otherwise the bean is built from the stored ReqInfo, so init must run before
            // request.
            final TkBean tkBean = reqInfo.getPlSpace().plSpaceId.equals("untracked") ? null : TkBean.buildTkBean(reqInfo, 0, 0);
            // The proxy adapter answers getTkBean with that bean and any int-returning method with
            // 0, because a dynamic proxy cannot return null for a primitive. Every other method
            // gets null.
            listener.onRequestSuccess((IRenderSplashAdapter) Proxy.newProxyInstance(IRenderSplashAdapter.class.getClassLoader(),
                    new Class<?>[]{IRenderSplashAdapter.class}, (proxy, method, args) ->
                            method.getName().equals("getTkBean") ? tkBean : method.getReturnType() == int.class ? (Object) 0 : null));
        }
    }
}
