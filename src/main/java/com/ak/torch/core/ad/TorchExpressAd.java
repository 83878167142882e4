/*
 * Wraps an express ad platform adapter as a developer-facing ad. The constructor hooks video and
 * download listeners into the adapter's semi-native part, keeps the download button label in step
 * with download state, and registers itself as the adapter's interaction listener. Calling render
 * asks the adapter to render. The adapter's render, show, click and close callbacks come back
 * here, where each one sends mark point events and then hands the event to the developer listener
 * set through setAdInteractionListener, posted to the main thread. The view returned to callers is
 * a root view created up front, which receives the platform view only once rendering succeeds.
 */
package com.ak.torch.core.ad;

import android.app.Activity;
import android.view.View;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.Event;
import com.ak.torch.base.dislike.DislikeManager;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchExpressInteractionListener;
import com.ak.torch.core.services.markpoint.MarkPoint;
import com.ak.torch.core.services.markpoint.MarkPointService;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.concurrent.Callable;

public class TorchExpressAd implements TorchExpressInteractionListener<IExpressAdapter> {
    final IExpressAdapter mAdapter;
    TorchNativeRootView mRootView;
    TorchExpressInteractionListener<TorchExpressAd> mExpressListener;
    /**
     * Set by the first onAdShow, so that later shows are reported as a different impression event.
     */
    private boolean isAdShowed = false;
    MarkPointService mMarkPointService;
    private CoreDownloadListener<TorchExpressAd, ISemiNativeAdapter> mCoreDownloadListener;
    private CoreVideoListener<TorchExpressAd, ISemiNativeAdapter> mCoreVideoListener;

    public TorchExpressAd(IExpressAdapter iAdapter) {
        mMarkPointService = ServiceLocator.getService(MarkPointService.class);
        mAdapter = iAdapter;
        // May be null; the video and download listeners below are then created but never attached.
        ISemiNativeAdapter semiNativeAdapter = mAdapter.getISemiNativeAdapter();
        //视频
        mCoreVideoListener = new CoreVideoListener<>(this);
        //下载
        mCoreDownloadListener = new CoreDownloadListener<>(this);
        // Developer listener that only refreshes the adapter's button label. It shows a
        // downloading label on progress and continue, an install label on completion, a download
        // label again on failure or cancel, a continue label on pause, and an open label once
        // installed. A start changes nothing.
        mCoreDownloadListener.setDevListener(new TorchDownloadListener<TorchExpressAd>() {
            @Override
            public void onDownloadStart(TorchExpressAd torchExpressAd) {
            }

            @Override
            public void onDownloadProgress(TorchExpressAd torchExpressAd, int progress) {
                mAdapter.refreshBtn("下载中");
            }

            @Override
            public void onDownloadCompleted(TorchExpressAd torchExpressAd) {
                mAdapter.refreshBtn("安装");
            }

            @Override
            public void onDownloadFailed(TorchExpressAd torchExpressAd) {
                mAdapter.refreshBtn("下载");
            }

            @Override
            public void onDownloadCanceled(TorchExpressAd torchExpressAd) {
                mAdapter.refreshBtn("下载");
            }

            @Override
            public void onDownloadPaused(TorchExpressAd torchExpressAd) {
                mAdapter.refreshBtn("继续");
            }

            @Override
            public void onDownloadContinued(TorchExpressAd torchExpressAd) {
                mAdapter.refreshBtn("下载中");
            }

            @Override
            public void onInstallCompleted(TorchExpressAd torchExpressAd, String s) {
                mAdapter.refreshBtn("打开");
            }
        });
        //监听
        if (semiNativeAdapter != null) {
            //添加视频监听
            semiNativeAdapter.setVideoListener(mCoreVideoListener);
            //添加下载监听
            semiNativeAdapter.setDownloadListener(mCoreDownloadListener);
        }
        // From here on, the adapter's render, show, click and close callbacks arrive in this
        // object's methods below.
        mAdapter.setAdInteractionListener(this);
        // Created with the application context rather than an Activity, so getAdView can return it
        // before render has produced any platform view.
        mRootView = new TorchNativeRootView(AppContext.getContext());
    }

    public void render(Activity activity) {
        mAdapter.render(activity);
    }

    public void setAdInteractionListener(TorchExpressInteractionListener<TorchExpressAd> interactionListener) {
        mExpressListener = interactionListener;
    }

    public View getAdView() {
        return mRootView;
    }

    @Override
    public void onAdRenderSuccess(final IExpressAdapter adapter, final View view) {
        // The view is added and bound inside a main-thread post, so a caller reading getAdView
        // right after this callback may still see an empty root view.
        MainThreadRunner.post(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mRootView.addView(view);
                adapter.bindAdView();
                int adPlId = mAdapter.getAdSourceId();
                // Source ids 1 and 2 report AdRenderSuccess; every other id reports
                // AdOtherRenderSuccess instead.
                if (adPlId == 1 || adPlId == 2) {
                    mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdRenderSuccess).send();
                } else {
                    mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdOtherRenderSuccess).send();
                }
                if (mExpressListener != null) {
                    mExpressListener.onAdRenderSuccess(TorchExpressAd.this, mRootView);
                }
                return null;
            }
        });
    }

    @Override
    public void onAdRenderFailed(final int errCode, final String errMsg) {
        // The failure mark is sent on the calling thread; only the developer callback is posted to
        // the main thread.
        int adPlId = mAdapter.getAdSourceId();
        if (adPlId == 1 || adPlId == 2) {
            mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdRenderFailed).send();
        } else {
            mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdOtherRenderFailed).send();
        }
        if (mExpressListener != null) {
            MainThreadRunner.post(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    mExpressListener.onAdRenderFailed(errCode, errMsg);
                    return null;
                }
            });
        }
    }

    @Override
    public void onAdShow(IExpressAdapter adapter) {

        // The first show sends AdImpi and flips isAdShowed; every later show on the same instance
        // sends AdImpiSlide instead.
        if (isAdShowed) {
            mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdImpiSlide).send();
        } else {
            isAdShowed = true;
            mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdImpi).send();
        }

        if (mExpressListener != null) {
            wrapAdShow();
        }
        // Sources other than 1 and 2 get an extra AdOtherImpi on top of the impression above, so
        // they report two impression events per show.
        if (adapter.getAdSourceId() != 2 && adapter.getAdSourceId() != 1) {
            //详细回传12
            mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdOtherImpi).send();
        }
    }

    @Override
    public void onAdClick(IExpressAdapter adapter) {
        // Click coordinates come from the root view's recorded down and up points, attached
        // together with the root view itself.
        MarkPoint mark = mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdClick).addClick(mRootView, mRootView.getPointDown(), mRootView.getPointUp());
        mark.send();
        if (mExpressListener != null) {
            wrapAdClick();
        }

        if (adapter.getAdSourceId() != 2 && adapter.getAdSourceId() != 1) {
            //详细回传23
            mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdOtherClick).addClick(mRootView, mRootView.getPointDown(), mRootView.getPointUp()).send();
        }
    }

    @Override
    public void onAdClose(IExpressAdapter adapter) {
        // Closing counts as a dislike at level 1. The close event carries that level, and the same
        // level is recorded with DislikeManager against the ad, platform and Torch space ids from
        // the TkBean.
        mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdClose).addDislikeLevel(1).send();
        DislikeManager.getInstance().recordSwitch(1, mAdapter.getTkBean().getAdId(), mAdapter.getTkBean().getPlatformId(),
                mAdapter.getTkBean().getTorchSpaceId());
        if (mExpressListener != null) {
            wrapAdClose();
        }
        if (adapter.getAdSourceId() != 2 && adapter.getAdSourceId() != 1) {
            //详细回传32
            mMarkPointService.createMark(mAdapter.getTkBean(), Event.AdOtherClose).addDislikeLevel(1).send();
        }
    }

    public String getAdSourceSpaceId() {
        return mAdapter.getAdSourceSpaceId();
    }

    public String getTorchAdSpaceId() {
        return mAdapter.getTorchAdSpaceId();
    }

    public int getAdSourceId() {
        return mAdapter.getAdSourceId();
    }

    /**
     * Posts the developer onAdShow to the main thread. The listener field is read when the post
     * runs, not when it was queued.
     */
    private void wrapAdShow() {
        MainThreadRunner.post(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mExpressListener.onAdShow(TorchExpressAd.this);
                return null;
            }
        });
    }

    private void wrapAdClick() {
        MainThreadRunner.post(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mExpressListener.onAdClick(TorchExpressAd.this);
                return null;
            }
        });
    }

    private void wrapAdClose() {
        MainThreadRunner.post(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mExpressListener.onAdClose(TorchExpressAd.this);
                return null;
            }
        });

    }
}
