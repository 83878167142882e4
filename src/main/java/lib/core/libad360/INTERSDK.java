/*
 * Wraps the Torch SDK's interstitial ad for the game framework's InterstitialAd module. onInit
 * reads the ad-space id from the platform config stored under the key "360" and starts the first
 * load. onLoad replaces the loader and clears any held ad, and the loader callback stores the new
 * ad and attaches the shared event listener to it. isLoaded only checks that an ad is held, so
 * onShow either shows that ad or starts a fresh load without showing. Closing an ad starts the
 * next load, and each stage is reported to the AdListener given to onInit.
 */
package lib.core.libad360;

import android.app.Activity;
import android.content.Intent;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.ad.TorchInterstitialAd;
import com.ak.torch.core.loader.interstitial.TorchInterstitialAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import zygame.config.PublicizesPlatformConfig;
import zygame.handler.PublicizesHandler;
import zygame.interfaces.ActivityLifeCycle;
import zygame.listeners.AdListener;
import zygame.modules.InterstitialAd;
import zygame.utils.Utils;
import zygame.utils.ZLog;

public class INTERSDK extends InterstitialAd implements ActivityLifeCycle{

    /**
     * Set only by a successful load callback and cleared by onLoad and onDestroy; whether it is
     * non-null is all that isLoaded reports.
     */
    private TorchInterstitialAd torchInterstitialAd;
    private TorchInterstitialAdLoader loader;
    private Activity mContext;
    private PublicizesPlatformConfig config;
    private TorchAdSpace adSpace;
    private AdListener mAdListener;

    @Override
    public void onInit(AdListener adListener) {
        ZLog.log("360插屏广告开始初始化");
        loader = null;
        mAdListener = adListener;
        torchInterstitialAd = null;
        // Held as an Activity so it can be passed both to the loader and to show.
        mContext = (Activity) Utils.getContext();
        config = PublicizesHandler.getInstance().plans.getPubliceizesPlatformConfig("360");
        // Without a config no ad space is built and no load starts, so onInit ends with nothing
        // loaded.
        if (config == null) {
            ZLog.error("无法读取后台广告位参数配置");
            return;
        }

        adSpace = new TorchAdSpace(config.getValue("360_INTERID"));
        onLoad();
    }

    @Override
    public Boolean isLoaded() {
        if (torchInterstitialAd != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLoad() {
        ZLog.log("360插屏广告开始加载");
        // Any earlier loader is destroyed before its reference is replaced, and the old ad is
        // dropped so isLoaded stays false until the new load succeeds.
        if (loader != null) {
            loader.destroy();
        }
        loader = null;
        torchInterstitialAd = null;
        loader = TorchAd.getInterstitialAdLoader(mContext, adSpace, new TorchAdLoaderListener<TorchInterstitialAd>() {
            @Override
            public void onAdLoadSuccess(TorchInterstitialAd iTorchInterstitialAd) {
                ZLog.log("360插屏广告--加载成功："+  iTorchInterstitialAd);
                torchInterstitialAd = iTorchInterstitialAd;
                if (torchInterstitialAd != null) {
                    torchInterstitialAd.setEventListener(adEventListener);
                }
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                ZLog.log("360插屏广告--加载失败，错误代码："+  errCode+"，错误原因："+  errMsg);
                mAdListener.onError(errCode,errMsg);
            }
        });

        // The listener hears of the request before loadAds runs, so the notice comes even when the
        // load later fails.
        mAdListener.onDataResuest();
        loader.loadAds();
    }

    @Override
    public void onShow() {
        ZLog.log("360插屏广告开始展示");
        if (isLoaded()) {
            autoShow();
        } else {
            // With no ad held this call only starts a load; another onShow call is needed to show
            // the ad once it arrives.
            onLoad();
        }
    }

    public void autoShow() {
        if (mContext !=null) {
            torchInterstitialAd.show(mContext);
        } else {
            mContext = (Activity) Utils.getContext();
            autoShow();
        }
    }

    private TorchEventListener adEventListener = new TorchEventListener() {
        @Override
        public void onAdShow(Object ad) {
            ZLog.log("360插屏广告--展示");
            mAdListener.onShow();
        }

        @Override
        public void onAdClose(Object ad) {
            ZLog.log("360插屏广告--关闭");
            mAdListener.onClose();
            // A closed ad is spent, so the next one is fetched at once; onLoad clears the old
            // reference first.
            onLoad();
        }

        @Override
        public void onAdClick(Object ad) {
            ZLog.log("360插屏广告--点击");
            mAdListener.onClick();
        }

        // Creative clicks are reported the same way as ordinary clicks, so the listener cannot
        // tell them apart.
        @Override
        public void onAdCreativeClick(Object ad) {
            ZLog.log("360插屏广告--点击");
            mAdListener.onClick();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        // Both references are cleared so that isLoaded returns false after destroy.
        if (loader != null) {
            loader.destroy();
            loader = null;
        }

        if (torchInterstitialAd != null) {
            torchInterstitialAd = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
