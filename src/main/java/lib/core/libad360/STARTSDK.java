/*
 * Loads the Torch SDK's rendered splash ad for the game framework's StartAd module. onInit reads
 * the ad-space id from the platform config under the key "360", gets a loader through getAdLoader
 * and starts loading right away; no separate show call appears here. The loader's listener
 * forwards failure, show, close and click to the AdListener, and reports the data request only
 * once a load succeeds. onDestroy destroys the loader and clears the field, so a later getAdLoader
 * call would build a new one.
 */
package lib.core.libad360;

import android.app.Activity;
import android.content.Intent;

import com.ak.torch.core.ad.TorchRenderSplashAd;
import com.ak.torch.core.ad.TorchRenderSplashAdViewLoaderListener;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import zygame.config.PublicizesPlatformConfig;
import zygame.handler.PublicizesHandler;
import zygame.interfaces.ActivityLifeCycle;
import zygame.listeners.AdListener;
import zygame.modules.StartAd;
import zygame.utils.Utils;
import zygame.utils.ZLog;

public class STARTSDK extends StartAd implements ActivityLifeCycle{

    private TorchAdSpace mTorchAdSpace;
    private TorchRenderSplashAdLoader mTorchRenderSplashAdLoader;
    private AdListener mAdListener;

    @Override
    public void onInit(AdListener adListener) {
        mAdListener = adListener;
        PublicizesPlatformConfig config = PublicizesHandler.getInstance().plans.getPubliceizesPlatformConfig("360");
        // Without a config the loader is never created, so no splash ad is requested and the
        // listener hears nothing.
        if (config == null) {
            ZLog.error("无法读取后台广告位参数配置");
            return;
        }
        ZLog.log("360开屏广告开始初始化，当前广告id："+config.getValue("360_STARTID"));
        mTorchAdSpace = new TorchAdSpace(config.getValue("360_STARTID"));
        mTorchRenderSplashAdLoader = getAdLoader((Activity) Utils.getContext(), mTorchAdSpace,mLoaderListener);
        mTorchRenderSplashAdLoader.loadAds();
    }

    /**
     * A loader is built only when none is held; for a reused loader the activity, ad space and
     * listener arguments are ignored, while the description and title are set again on each call.
     */
    private TorchRenderSplashAdLoader getAdLoader(Activity iActivity, TorchAdSpace iTorchAdSpace, TorchRenderSplashAdViewLoaderListener iLoaderListener) {
        if (mTorchRenderSplashAdLoader == null) {
            mTorchRenderSplashAdLoader = TorchAd.getRenderSplashAdLoader(iActivity, iTorchAdSpace, iLoaderListener);
        }
        mTorchRenderSplashAdLoader.setDesc("星光游戏 带给你快乐");
        mTorchRenderSplashAdLoader.setTitle(Utils.getAppName());
        return mTorchRenderSplashAdLoader;
    }

    private TorchRenderSplashAdViewLoaderListener mLoaderListener = new TorchRenderSplashAdViewLoaderListener() {
        @Override
        public void onAdLoadFailed(int errCode, String errMsg) {
            ZLog.log("360开屏广告--onAdLoadFailed errCode："+errCode+"  errMsg："+errMsg);
            mAdListener.onError(errCode,errMsg);
        }

        @Override
        public void onAdShow() {
            ZLog.log("360开屏广告--onAdShow ");
            mAdListener.onShow();
        }

        @Override
        public void onAdClose() {
            ZLog.log("360开屏广告--onAdClose ");
            mAdListener.onClose();
        }

        @Override
        public void onAdClick() {
            ZLog.log("360开屏广告--onAdClick ");
            mAdListener.onClick();
        }

        // The interstitial and video modules report the request before loading, but this one calls
        // onDataResuest only after a success.
        @Override
        public void onAdLoadSuccess(TorchRenderSplashAd iTorchRenderSplashAd) {
            ZLog.log("360开屏广告--onAdLoadSuccess "+iTorchRenderSplashAd);
            mAdListener.onDataResuest();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        if (mTorchRenderSplashAdLoader != null) {
            mTorchRenderSplashAdLoader.destroy();
            mTorchRenderSplashAdLoader = null;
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
