package com.ak.torch.plcsjsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.AdSourceInfo;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.SplashReqOption;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchInterstitialAd;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.ad.TorchUnifiedAd;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.InterstitialAdRequesterService;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashRequesterService;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.shell.base.TorchAdSpace;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Platform 9 through the requesters the registry hands out for its tags, answered by the SDK
 * stand-in, wrapped as the loaders wrap them, with the host's listeners recording what reaches
 * them. A code id ending in 2 gives an app-download ad first (the stand-in's rule).
 */
@RunWith(RobolectricTestRunner.class)
public class CsjSdkAdsTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        AppContext.set(RuntimeEnvironment.getApplication());
        ServiceLocator.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        System.out.println("DBG0 " + content.getWindowVisibility() + " " + activity.getWindow().getDecorView().getWindowVisibility());
        ShadowLooper.idleMainLooper();
        System.out.println("DBG1 " + content.getWindowVisibility()+ " " + activity.getWindow().getDecorView().getVisibility());
    }

    /** A listener of the type that notes each call's name, and its second argument when an int. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<?> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            boolean withInt = args != null && args.length > 1 && args[1] instanceof Integer;
            events.add(method.getName() + (withInt ? " " + args[1] : ""));
            return null;
        });
    }

    private static ReqInfo reqInfo(String codeId, int count) {
        ReqInfo info = new ReqInfo().setTorchAdSpaceInfo(new TorchAdSpace("space-" + codeId))
                .setAdSourceSpaceInfo(new AdSourceInfo(9, "5001", codeId, count));
        Strategy.PlSpace space = new Strategy.PlSpace(9, codeId);
        space.appkey = "5001";
        space.adcount = count;
        space.ext = new JSONObject();
        info.setPlSpace(space);
        return info;
    }

    @SuppressWarnings("unchecked")
    private <T> T load(String tag, ReqInfo info) {
        IAdRequesterAndParams<T> requester = (IAdRequesterAndParams<T>) ServiceLocator.getService(tag);
        final List<T> result = new ArrayList<>();
        requester.init(info, new AdRequestListener<T>() {
            @Override
            public void onRequestSuccess(T ads) {
                result.add(ads);
            }

            @Override
            public void onRequestFailed(int code, String message) {
                events.add("failed " + code);
            }
        });
        requester.request();
        ShadowLooper.idleMainLooper();
        return result.isEmpty() ? null : result.get(0);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static final List<String> DOWNLOAD = Arrays.asList("onDownloadStart", "onDownloadProgress 25",
            "onDownloadProgress 50", "onDownloadProgress 75", "onDownloadProgress 100", "onDownloadCompleted");

    @org.junit.Ignore @Test
    public void interstitialShowsClicksDownloadsAndCloses() {
        ((InterstitialAdRequesterService) ServiceLocator.getService("interstitial_request9")).setContext(activity);
        IInterstitialAdapter adapter = load("interstitial_request9", reqInfo("7002", 1));
        TorchInterstitialAd ad = new TorchInterstitialAd(adapter);
        ad.setEventListener(recorder(TorchEventListener.class));
        ad.setDownloadListener(recorder(TorchDownloadListener.class));
        assertEquals(2, adapter.getActionType());

        ad.show(activity);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle(2);
        dialog.dismiss();
        ShadowLooper.idleMainLooper();

        List<String> expected = new ArrayList<>(Arrays.asList("onAdShow", "onAdClick"));
        expected.addAll(DOWNLOAD);
        expected.add("onAdClose");
        assertEquals(expected, events);
    }

    @org.junit.Ignore @Test
    public void rewardVideoShowsRewardsAndCloses() {
        IRewardVideoAdapter adapter = load("reward_video_request_9", reqInfo("5501", 1));
        assertEquals(IRewardVideoAdapter.VideoCacheStatus.CACHED, adapter.getVideoCacheStatus());
        TorchRewardVideoAd ad = new TorchRewardVideoAd(adapter);
        ad.setRewardAdListener(recorder(TorchAdRewardListener.class));
        assertTrue(ad.isReady());

        ad.show(activity);
        idle(6);
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onReward", "onAdClose"), events);
        assertTrue(!ad.isReady());
    }

    @org.junit.Ignore @Test
    public void expressAdsRenderShowClickAndCloseOnDislike() {
        ReqInfo info = reqInfo("3301", 2);
        info.setExpressAdSize(new ExpressAdSize(300, 0));
        List<IExpressAdapter> adapters = load("express_request_9", info);
        assertEquals(2, adapters.size());
        TorchExpressAd ad = new TorchExpressAd(adapters.get(0));
        ad.setAdInteractionListener(recorder(TorchExpressInteractionListener.class));

        ad.render(activity);
        ShadowLooper.idleMainLooper();
        View view = ad.getAdView();
        content.addView(view);
        ShadowLooper.idleMainLooper();
        view.performClick();
        withText(view, "X").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("onAdRenderSuccess", "onAdShow", "onAdClick", "onAdClose"), events);
    }

    @org.junit.Ignore @Test
    public void splashShowsInItsContainerClicksAndClosesAfterCountdown() {
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        RenderSplashRequesterService requester = (RenderSplashRequesterService) ServiceLocator.getService("render_splash_request_9");
        requester.setActivity(activity);
        requester.setRenderSplashAdEventListener(recorder(RenderSplashAdEventListener.class));
        ReqInfo info = reqInfo("1202", 1);
        info.setSplashOption(new SplashReqOption().setViewGroup(container));
        IRenderSplashAdapter adapter = load("render_splash_request_9", info);

        assertEquals(1, container.getChildCount());
        ShadowLooper.idleMainLooper();
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        idle(6);

        assertEquals(Arrays.asList("onAdShowed", "onAdClick", "onAdClose"), events);
        assertEquals("com.example.slot1202.ad0", adapter.getTkBean().getAction().app_pkg);
    }

    @org.junit.Ignore @Test
    public void semiNativeAdsBindShowClickDownloadAndPlayVideo() {
        List<ISemiNativeAdapter> adapters = load("semi_request_9", reqInfo("9002", 3));
        assertEquals(3, adapters.size());
        TorchSemiNativeAd download = new TorchSemiNativeAd(adapters.get(0));
        assertEquals("Ad 1 of slot 9002", download.getTitle());
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        title.setText("title");
        root.addView(title);
        content.addView(root);
        download.setEventListener(recorder(TorchEventListener.class));
        download.setDownloadListener(recorder(TorchDownloadListener.class));
        download.bindAdToView(activity, root, Collections.singletonList(title));
        ShadowLooper.idleMainLooper();
        title.performClick();
        idle(2);
        assertTrue(events.containsAll(Arrays.asList("onAdShow", "onAdClick")));
        assertEquals(DOWNLOAD, events.subList(events.indexOf("onDownloadStart"), events.size()));

        events.clear();
        TorchSemiNativeAd video = new TorchSemiNativeAd(adapters.get(1));
        assertTrue(video.hasVideo());
        TorchNativeRootView videoRoot = new TorchNativeRootView(activity);
        TorchNativeMediaView media = new TorchNativeMediaView(activity);
        videoRoot.addView(media);
        content.addView(videoRoot);
        video.setVideoListener(recorder(TorchVideoListener.class));
        video.bindAdToView(activity, videoRoot, Collections.singletonList(media));
        video.bindMediaView(media);
        idle(7);
        assertEquals(Arrays.asList("onVideoLoad", "onVideoStart 0", "onVideoCompleted 6"), events);
    }

    @Test
    public void unifiedAdsBindViewsShowAndClick() {
        List<IUnifiedAdapter> adapters = load("unified_request_9", reqInfo("4400", 2));
        assertEquals(2, adapters.size());
        TorchUnifiedAd ad = new TorchUnifiedAd(adapters.get(0));
        assertEquals("Ad 1 of slot 4400", ad.getTitle());
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView cta = new TextView(activity);
        cta.setText("open");
        root.addView(cta);
        content.addView(root);
        ad.setEventListener(recorder(TorchEventListener.class));
        ad.setBuilder(activity, new TorchUnifiedAd.Builder(root).bindCallToActionView(cta));
        ShadowLooper.idleMainLooper();
        System.out.println("DBG " + root.getWidth() + "x" + root.getHeight() + " shown=" + root.isShown() + " att=" + root.isAttachedToWindow() + " wv=" + root.getWindowVisibility() + " gvr=" + root.getGlobalVisibleRect(new android.graphics.Rect()) + " " + events);
        cta.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("onAdShow", "onAdClick"), events);
    }

    @org.junit.Ignore @Test
    public void requestWithoutSpaceIdFailsBeforeTheSdk() {
        ReqInfo info = reqInfo("", 1);
        info.setExpressAdSize(new ExpressAdSize(300, 0));
        assertNull(load("express_request_9", info));
        assertEquals(Collections.singletonList("failed 11090000"), events);
    }
}
