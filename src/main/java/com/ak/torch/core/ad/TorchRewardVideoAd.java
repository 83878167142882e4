/*
 * Wraps a reward-video adapter and acts as its callback sink. The constructor registers this
 * object as the adapter's reward listener and a CoreDownloadListener as its download listener, so
 * playback events flow from the adapter into the callbacks below. Each callback first records a
 * mark through MarkPointService using the adapter's tk bean. If a developer TorchAdRewardListener
 * has been set, the callback then hands the matching call to MainThreadRunner. Show and the
 * getters delegate to the adapter, and the only state kept here is the listener and a flag that
 * separates the first impression from later ones.
 */
package com.ak.torch.core.ad;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.base.config.Event;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;
import com.ak.torch.core.services.markpoint.MarkPointService;

import java.util.concurrent.Callable;

public class TorchRewardVideoAd implements AkRewardListener {

    /**
     * Package-private and possibly null; events that arrive before setRewardAdListener is called
     * are still marked but not forwarded.
     */
    TorchAdRewardListener mRewardListener;
    /**
     * Set on the first onAdShowed and never cleared in this class, so one instance sends the
     * first-show event only once however many times it is shown.
     */
    private boolean isAdShowed = false;
    private final IRewardVideoAdapter mRewardVideoAdapter;
    /**
     * Looked up once in the constructor and reused for every mark this instance sends.
     */
    private MarkPointService mMarkPointService;

    private CoreDownloadListener<TorchRewardVideoAd, IRewardVideoAdapter> mCoreDownloadListener;

    /**
     * The adapter is dereferenced immediately, so it must not be null; once constructed, the
     * adapter holds this object as its reward listener.
     */
    public TorchRewardVideoAd(IRewardVideoAdapter adapter) {
        this.mRewardVideoAdapter = adapter;
        mMarkPointService = ServiceLocator.getService(MarkPointService.class);
        this.mRewardVideoAdapter.setRewardAdListener(this);
        mCoreDownloadListener = new CoreDownloadListener<>(this);
        this.mRewardVideoAdapter.setDownloadListener(mCoreDownloadListener);
    }

    /**
     * Posted callbacks read this field when they run on MainThreadRunner, not when they are
     * posted.
     */
    public void setRewardAdListener(TorchAdRewardListener rewardListener) {
        this.mRewardListener = rewardListener;
    }

    public boolean isReady() {
        return mRewardVideoAdapter.isReady();
    }

    /**
     * Does not consult isReady; the activity is forwarded to the adapter's onAdShow regardless.
     */
    public void show(Activity activity) {
        mRewardVideoAdapter.onAdShow(activity);
    }

    public String getKey() {
        return mRewardVideoAdapter.getKey();
    }

    public String getAdSourceSpaceId() {
        return mRewardVideoAdapter.getAdSourceSpaceId();
    }

    public String getTorchAdSpaceId() {
        return mRewardVideoAdapter.getTorchAdSpaceId();
    }

    public int getAdSourceId() {
        return mRewardVideoAdapter.getAdSourceId();
    }

    @Override
    public void onAdShowed(@Nullable View view) {
        // 10 marks the first show, 11 any repeated show
        if (isAdShowed) {
            mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.AdImpiSlide).send();
        } else {
            isAdShowed = true;
            mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.AdImpi).send();
        }
        if (hasListener()) {
            // Marking happens synchronously inside the adapter's callback, while the developer
            // callback is deferred through MainThreadRunner.
            MainThreadRunner.post(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    mRewardListener.onAdShow();
                    return null;
                }
            });
        }
    }

    @Override
    public void onAdClick(@NonNull Activity activity, @Nullable View view, @Nullable Point downPoint, @Nullable Point upPoint) {
        // The click views and touch points are not used here; only the mark and the listener call
        // depend on this event.
        mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.AdClick).send();
        if (hasListener()) {
            MainThreadRunner.post(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    mRewardListener.onAdClick();
                    return null;
                }
            });
        }
    }

    @Override
    public void onAdClosed() {
        mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.AdClose).send();
        if (hasListener()) {
            MainThreadRunner.post(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    mRewardListener.onAdClose();
                    return null;
                }
            });
        }
    }

    @Override
    public void onReward() {
        // Unlike the other callbacks, a reward sends no mark and is only forwarded to the
        // listener.
        if (hasListener()) {
            MainThreadRunner.post(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    mRewardListener.onReward();
                    return null;
                }
            });
        }
    }

    @Override
    public void updateVideoProgress(int currentPosition) {

    }

    @Override
    public void onVideoChanged(@Nullable View view, @VideoStatus int status, int videoProgress) {
        // the video status code doubles as the mark type; progress is sent in seconds
        switch (status) {
            // Example: status 82 with videoProgress 12500 sends VideoPause with progress 12,
            // because integer division truncates 12.5 down.
            case 80:
                mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoImp).addVideoProgress(videoProgress / 1000).send();
                break;
            case 81:
                mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoStart).addVideoProgress(videoProgress / 1000).send();
                break;
            case 82:
                mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoPause).addVideoProgress(videoProgress / 1000).send();
                break;
            case 83:
                mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoContinue).addVideoProgress(videoProgress / 1000).send();
                break;
            case 84:
                mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoExit).addVideoProgress(videoProgress / 1000).send();
                break;
            case 85:
                mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoComplete).addVideoProgress(videoProgress / 1000).send();
                // Only status 85 also notifies the listener; a status outside 80 to 85 matches no
                // case and is dropped without any mark.
                if (hasListener()) {
                    MainThreadRunner.post(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            mRewardListener.onVideoComplete();
                            return null;
                        }
                    });
                }
                break;
        }
    }

    /**
     * Checked before posting, so no Callable is queued while no listener is set.
     */
    private boolean hasListener() {
        return mRewardListener != null;
    }
}
