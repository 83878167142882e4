package com.ak.torch.example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchInterstitialAd;
import com.ak.torch.core.ad.TorchRenderSplashAd;
import com.ak.torch.core.ad.TorchRenderSplashAdViewLoaderListener;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.ad.TorchUnifiedAd;
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.collect.device.AntiheroInfo;
import app.collect.device.DeviceInfoCollector;
import app.collect.model.DeviceProfile;
import lib.core.libad360.INTERSDK;
import lib.core.libad360.InitSDK;
import lib.core.libad360.STARTSDK;
import lib.core.libad360.VIDEOSDK;
import lib.core.libextalkingdatav2.SDKInit;
import lib.core.libextalkingdatav2.Talkingdata;
import lib.core.libpay360.InitPay;
import lib.core.libpay360.PaySDK;
import zygame.config.PublicizesPlatformConfig;
import zygame.core.KengSDKEvents;
import zygame.data.ProductData;
import zygame.handler.PayApiHandler;
import zygame.handler.PayHandler;
import zygame.handler.PublicizesHandler;
import zygame.interfaces.ActivityLifeCycle;
import zygame.listeners.AdListener;
import zygame.listeners.PayListener;
import zygame.listeners.VideoAdListener;
import zygame.utils.Utils;

/**
 * An app and a game host using the SDK, the plug-ins and the collector against the
 * stand-in ad server, printing each callback and what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private final StandInAdServer server = new StandInAdServer(new StrategyTable()
            .add("semi-space", 2, "net-app", "9101", 0, 120, StrategyTable.IMAGE)
            .add("unified-space", 6, "1101", "8102", 0, 100, StrategyTable.IMAGE)
            .add("express-space", 9, "5001", "3103", 0, 100, StrategyTable.IMAGE)
            .add("reward-space", 9, "5001", "5104", 0, 100, StrategyTable.VIDEO)
            .add("splash-space", 2, "net-app", "9105", 0, 100, StrategyTable.IMAGE)
            .add("inter-space", 6, "1101", "8106", 0, 100, StrategyTable.IMAGE)
            .add("linked-space", 1, "own-app", "own-107", 0, 100, StrategyTable.IMAGE)
            .add("game-start", 9, "5001", "1207", 0, 100, StrategyTable.IMAGE)
            .add("game-inter", 9, "5001", "7208", 0, 100, StrategyTable.IMAGE)
            .add("game-video", 6, "1101", "8209", 0, 100, StrategyTable.VIDEO));
    private int seen;
    private Activity activity;

    @Test
    public void run() throws Exception {
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Map<String, String> meta = new HashMap<>();
            meta.put("QIHOO_APP_KEY", "example-app-key");
            meta.put("KENG_APPID", "keng-1");
            meta.put("TALKINGDATA_APPID", "td-1");
            meta.put("KENG_CHANNEL", "example");
            Utils.init(app, meta);
            // the framework's application phase
            new InitSDK().onInit(null);
            new InitPay().onInit(null);
            TorchAd.initSdk(app, "example-app-key", false, false);
            TorchAd.setChannel(app, "example-channel");

            activity = Robolectric.buildActivity(Activity.class).setup().get();
            activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            ViewGroup content = activity.findViewById(android.R.id.content);
            ads(content);
            game();
            collector(app);
        } finally {
            server.stop();
        }
    }

    private void ads(ViewGroup content) throws Exception {
        List<TorchSemiNativeAd> semi = load("semi-native", l -> TorchAd.getSemiNativeAdLoader((TorchAdLoaderListener) l, space("semi-space")).loadAds());
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        root.addView(title);
        content.addView(root);
        semi.get(0).setEventListener(printer("semi-native", TorchEventListener.class));
        semi.get(0).bindAdToView(activity, root, Collections.<View>singletonList(title));
        idle(1);
        title.performClick();
        idle(1);
        stand("semi-native");

        List<TorchUnifiedAd> unified = load("unified", l -> TorchAd.getUnifiedAdLoader((TorchAdLoaderListener) l, space("unified-space")).loadAds());
        TorchNativeRootView root2 = new TorchNativeRootView(activity);
        TextView cta = new TextView(activity);
        root2.addView(cta);
        content.addView(root2);
        unified.get(0).setEventListener(printer("unified", TorchEventListener.class));
        unified.get(0).setBuilder(activity, new TorchUnifiedAd.Builder(root2).bindCallToActionView(cta));
        idle(1);
        cta.performClick();
        idle(1);
        stand("unified");

        List<TorchExpressAd> express = load("express", l -> TorchAd.getExpressAdLoader(space("express-space"), new ExpressAdSize(300, 0), (TorchAdLoaderListener) l).loadAds());
        express.get(0).setAdInteractionListener(printer("express", TorchExpressInteractionListener.class));
        express.get(0).render(activity);
        idle(1);
        View view = express.get(0).getAdView();
        content.addView(view);
        idle(1);
        withText(view, "Open").performClick();
        withText(view, "X").performClick();
        idle(1);
        stand("express");

        TorchRewardVideoAd reward = load("reward video", l -> TorchAd.getRewardVideoAdLoader(space("reward-space"), (TorchAdRewordLoaderListener) l).loadAds());
        await(reward::isReady);
        reward.setRewardAdListener(printer("reward video", TorchAdRewardListener.class));
        reward.show(activity);
        idle(6);
        ShadowDialog.getLatestDialog().dismiss();
        idle(1);
        stand("reward video");

        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        load("render splash", l -> TorchAd.getRenderSplashAdLoader(activity, space("splash-space"),
                (TorchRenderSplashAdViewLoaderListener) l).setAdViewGroup(container).loadAds());
        idle(1);
        View media = ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
        media.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        media.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(6);
        stand("render splash");

        FrameLayout linkedBox = new FrameLayout(activity);
        content.addView(linkedBox);
        load("linked splash", l -> TorchAd.getRenderSplashAdLoader(activity, space("linked-space"),
                (TorchRenderSplashAdViewLoaderListener) l).setAdViewGroup(linkedBox).loadAds());
        load("linked splash", l -> TorchAd.getRenderSplashLinkedAdLoader(space("linked-space"), (TorchAdLoaderListener) l).loadAd());
        stand("linked splash");

        TorchInterstitialAd inter = load("interstitial", l -> TorchAd.getInterstitialAdLoader(activity, space("inter-space"), (TorchAdLoaderListener) l).loadAds());
        inter.setEventListener(printer("interstitial", TorchEventListener.class));
        inter.show(activity);
        idle(1);
        ViewGroup page = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(0).performClick();
        page.getChildAt(1).performClick();
        idle(1);
        stand("interstitial");
    }

    /** The framework's part for the lib.core plug-ins. */
    private void game() throws Exception {
        Utils.setActivity(activity);
        Map<String, String> ids = new HashMap<>();
        ids.put("360_STARTID", "game-start");
        ids.put("360_INTERID", "game-inter");
        ids.put("360_VIDEOID", "game-video");
        PublicizesHandler.getInstance().plans.put("360", new PublicizesPlatformConfig(ids));
        PayHandler.getInstance().payCodes.put(1, new ProductData("60 gems", 6f));
        PayApiHandler.API = "https://pay.game.example/";
        KengSDKEvents.setPayListener(printer("pay", PayListener.class));

        new SDKInit().onAddictionApplictionInit(activity);
        PaySDK pay = new PaySDK();
        pay.onInit(null);
        STARTSDK start = new STARTSDK();
        start.onInit(printer("STARTSDK", AdListener.class));
        INTERSDK inter = new INTERSDK();
        inter.onInit(printer("INTERSDK", AdListener.class));
        VIDEOSDK video = new VIDEOSDK();
        video.onInit(printer("VIDEOSDK", VideoAdListener.class));
        new Talkingdata().onInit(null);
        idle(7);
        stand("plug-ins");

        await(inter::isLoaded);
        System.out.println("[INTERSDK] isLoaded " + inter.isLoaded());
        inter.onShow();
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle(2);
        dialog.dismiss();
        idle(1);
        stand("INTERSDK");

        await(video::isLoaded);
        System.out.println("[VIDEOSDK] isLoaded " + video.isLoaded());
        video.onShow();
        idle(15);
        ShadowDialog.getLatestDialog().dismiss();
        idle(2);
        stand("VIDEOSDK");

        pay.pay(1);
        idle(2);
        System.out.println("[PaySDK] onExit " + pay.onExit() + ", onOpenMoreGame " + pay.onOpenMoreGame());
        idle(2);
        for (ActivityLifeCycle plugin : new ActivityLifeCycle[] {pay, start, inter, video}) {
            plugin.onStart();
            plugin.onResume();
            plugin.onPause();
            plugin.onStop();
            plugin.onDestroy();
        }
        System.out.println("[framework] after onDestroy: interstitial isLoaded " + inter.isLoaded()
                + ", video isLoaded " + video.isLoaded());
    }

    private static void collector(Application app) throws Exception {
        JSONObject device = DeviceInfoCollector.collectDeviceInfo(app);
        System.out.println("[collector] device info: " + device.length() + " fields, build ID " + device.optString("nq17"));
        DeviceProfile profile = new DeviceProfile();
        JSONObject snapshot = AntiheroInfo.createAntiheroJsonObject(app, profile);
        System.out.println("[collector] anti-fraud snapshot keys " + names(snapshot) + ", device ids " + profile.hasDeviceIds
                + ", debuggable " + AntiheroInfo.getDebuggable());
    }

    private static String names(JSONObject json) {
        StringBuilder keys = new StringBuilder();
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.append(keys.length() == 0 ? "" : ",").append('"').append(it.next()).append('"');
        }
        return keys.toString();
    }

    private static TorchAdSpace space(String id) {
        return new TorchAdSpace(id);
    }

    interface Start {
        @SuppressWarnings({"rawtypes", "unchecked"})
        void load(Object listener) throws Exception;
    }

    /** Starts a load with a printing listener and waits for its answer. */
    @SuppressWarnings("unchecked")
    private <T> T load(String tag, Start start) throws Exception {
        Object[] result = {null, false};
        start.load(printer(tag, result, TorchAdRewordLoaderListener.class, TorchRenderSplashAdViewLoaderListener.class));
        await(() -> (Boolean) result[1]);
        return (T) result[0];
    }

    private <T> T printer(String tag, Class<?> type) {
        return printer(tag, new Object[2], type);
    }

    /** A listener that prints each call; a load's answer goes into result[0], result[1] turns true. */
    @SuppressWarnings("unchecked")
    private <T> T printer(String tag, Object[] result, Class<?>... types) {
        return (T) Proxy.newProxyInstance(types[0].getClassLoader(), types, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : tag;
            }
            String name = method.getName();
            if (name.equals("onAdLoadSuccess")) {
                result[0] = args[0];
                List<?> ads = args[0] instanceof List ? (List<?>) args[0] : Collections.singletonList(args[0]);
                StringBuilder line = new StringBuilder("[" + tag + "] loaded " + ads.size() + " ad" + (ads.size() == 1 ? "" : "s") + ":");
                for (Object ad : ads) {
                    line.append(' ').append(describe(ad));
                }
                System.out.println(line);
            } else {
                StringBuilder line = new StringBuilder("[" + tag + "] " + name);
                for (int i = 0; args != null && i < args.length; i++) {
                    if (args[i] instanceof Number || args[i] instanceof String || args[i] instanceof Boolean) {
                        line.append(' ').append(args[i]);
                    }
                }
                System.out.println(line);
            }
            if (name.startsWith("onAdLoad")) {
                result[1] = true;
            }
            return null;
        });
    }

    private static String describe(Object ad) {
        try {
            return '"' + String.valueOf(ad.getClass().getMethod("getTitle").invoke(ad)) + '"';
        } catch (ReflectiveOperationException e) {
            String id = ad instanceof TorchRenderSplashAd ? "getAdPlId" : "getAdSourceId";
            try {
                return "(platform " + ad.getClass().getMethod(id).invoke(ad) + ")";
            } catch (ReflectiveOperationException none) {
                return String.valueOf(ad);
            }
        }
    }

    /** Prints what the stand-in received since the last call. */
    private void stand(String tag) {
        List<StandInAdServer.Received> all = server.requests();
        StringBuilder marks = new StringBuilder();
        for (StandInAdServer.Received received : all.subList(seen, all.size())) {
            String line = received.toString();
            if (received.host.startsWith("sdk.markpoint")) {
                marks.append(' ').append(received.query.replace("type=", ""));
            } else {
                System.out.println("[" + tag + "]   stand-in got " + (line.length() > 110 ? line.substring(0, 110) + "…" : line));
            }
        }
        System.out.println("[" + tag + "]   stand-in got mark points" + marks);
        seen = all.size();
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

    /** Lets the given time pass on the main looper in small steps, as loads may be under way elsewhere. */
    private static void idle(long seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds; the HTTP steps run on other threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
