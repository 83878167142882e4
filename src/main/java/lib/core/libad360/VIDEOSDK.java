/*
 * Adapts a Torch SDK rewarded video to the game's VideoAd module and forwards show, reward and
 * error events to a VideoAdListener. onInit must run first, because onLoad calls the stored
 * listener without a null check. A request goes from onLoad to loadAds and then to onAdCached,
 * which keeps the ad and attaches its playback listener; isLoaded then checks that ad. The
 * isReloaded flag is shared by onShow, onLoad and the playback callbacks so that one show starts
 * one new request.
 */
package lib.core.libad360;

import android.app.Activity;
import android.content.Intent;

import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.loader.view.reward.TorchRewardVideoAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import zygame.config.PublicizesPlatformConfig;
import zygame.handler.PublicizesHandler;
import zygame.interfaces.ActivityLifeCycle;
import zygame.listeners.VideoAdListener;
import zygame.modules.VideoAd;
import zygame.utils.Utils;
import zygame.utils.ZLog;

/**
 * Rewarded video. Each onLoad destroys and replaces the loader and clears the current ad. The ad
 * only becomes available again in onAdCached.
 */
public class VIDEOSDK extends VideoAd implements ActivityLifeCycle{

    private VideoAdListener mAdListener;
    private TorchRewardVideoAdLoader mRewardVideoAdLoader;
    private TorchRewardVideoAd mRewardVideoAd;
    /**
     * onLoad clears this flag. onShow and the playback callbacks set it once they have asked for
     * the next ad.
     */
    private boolean isReloaded;
    private TorchAdRewordLoaderListener<TorchRewardVideoAd> listener = new TorchAdRewordLoaderListener<TorchRewardVideoAd>() {
        @Override
        public void onAdLoadSuccess(TorchRewardVideoAd torchRewardVideoAd) {
            // A successful load does not make the ad showable. isLoaded stays false until
            // onAdCached stores the ad.
            ZLog.log("360视频广告--广告加载成功");
        }

        @Override
        public void onAdLoadFailed(int errCode, String errMsg) {
            ZLog.log("360视频广告--广告加载失败，错误码："+  errCode+"，错误描述："+  errMsg);
            // No retry happens here or in onAdCachedFailed. The next request comes when onShow
            // finds nothing ready and calls onLoad.
            mAdListener.onError(errCode,errMsg);
        }

        @Override
        public void onAdCached(TorchRewardVideoAd torchRewardVideoAd) {
            ZLog.log("360视频广告--广告缓存成功");
            // The playback listener below uses only mAdListener and isReloaded. It keeps working
            // after onLoad nulls this field while the video is still playing.
            mRewardVideoAd = torchRewardVideoAd;
            mRewardVideoAd.setRewardAdListener(new TorchAdRewardListener() {
                @Override
                public void onAdShow() {
                    ZLog.log("360视频广告--广告展示");
                    mAdListener.onShow();
                }

                @Override
                public void onAdClick() {
                    ZLog.log("360视频广告--广告点击");
                }

                @Override
                public void onVideoComplete() {
                    ZLog.log("360视频广告--广告播放完成");
                }

                @Override
                public void onAdClose() {
                    ZLog.log("360视频广告--广告关闭");
                    // The reload happens only while isReloaded is false. onShow sets it once its own
                    // reload has started, so after a show neither this nor onReward loads again.
                    if(!isReloaded){
                        isReloaded = true;
                        onLoad();
                    }
                }

                @Override
                public void onReward() {
                    ZLog.log("360视频广告--广告发放奖励");
                    mAdListener.onReward();
                    if(!isReloaded){
                        isReloaded = true;
                        onLoad();
                    }
                }
            });
        }

        @Override
        public void onAdCachedFailed(int errCode, String errMsg) {
            ZLog.log("360视频广告--广告onAdCachedFailed，错误码："+  errCode+"，错误描述："+  errMsg);
            mAdListener.onError(errCode,errMsg);
        }
    };

    @Override
    public void onInit(VideoAdListener adListener) {
        mAdListener = adListener;
        isReloaded = false;
        onLoad();
    }

    @Override
    public Boolean isLoaded() {
        // This is true only between onAdCached and the next onLoad or onDestroy, and only while
        // the SDK reports the ad ready.
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLoad() {
        ZLog.log("360视频广告开始加载");
        PublicizesPlatformConfig config = PublicizesHandler.getInstance().plans.getPubliceizesPlatformConfig("360");
        // On a missing config the loader, the ad and isReloaded keep their old values, so an ad
        // that is already cached stays showable.
        if (config == null) {
            ZLog.error("无法读取后台广告位参数配置");
            return;
        }
        ZLog.log("360视频广告开始初始化，当前广告id："+config.getValue("360_VIDEOID"));
        if (mRewardVideoAdLoader != null) {
            mRewardVideoAdLoader.destroy();
        }
        mRewardVideoAdLoader = null;
        mRewardVideoAd = null;
        isReloaded = false;
        mRewardVideoAdLoader = TorchAd.getRewardVideoAdLoader(new TorchAdSpace(config.getValue("360_VIDEOID")), listener);
        mAdListener.onDataResuest();
        // 0 for landscape, 1 for portrait
        mRewardVideoAdLoader.setScreenOrientation(Utils.getIsLandScape() ?  0 : 1);
        mRewardVideoAdLoader.loadAds();
    }

    @Override
    public void onShow() {
        ZLog.log("360视频广告开始播放");
        if (isLoaded()) {
            // show is followed at once by onLoad, which drops this ad reference and requests the
            // next ad while the video plays. That load stands for this show, so the reward and the
            // close start none.
            mRewardVideoAd.show((Activity) Utils.getContext());
            onLoad();
            // This line must follow onLoad, because onLoad resets the flag to false. The flag is
            // also set when onLoad returned early on a missing config.
            isReloaded = true;
        } else {
            // Nothing is ready, so this show is dropped and a fresh request is made. This class
            // does not call onShow again once the ad caches.
            onLoad();
        }
    }

    /**
     * Lifecycle hooks other than onDestroy do nothing. Ad state changes only through the VideoAd
     * calls and the SDK callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        // No replacement loader is made here. mAdListener is kept, so a later onLoad can start
        // over.
        if (mRewardVideoAdLoader != null) {
            mRewardVideoAdLoader.destroy();
            mRewardVideoAdLoader = null;
        }

        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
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
