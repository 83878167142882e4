/*
 * Exposes one API-platform splash ad to the core as a render adapter. Every value is read from the
 * AdFunction that its AdBean returns, fetched anew on each call, and closing is reported through
 * that same AdFunction. Download progress arrives through the shared DownloadStateManager, which
 * setDownLoadListener subscribes this adapter to. onEvent then keeps only this ad's download and
 * passes it on to the core's download listener.
 */
package com.ak.torch.apicomm.splash;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.apicomm.download.DownloadStateManager;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.download.event.DownloadEvent;
import com.ak.torch.base.download.event.DownloadEventData;
import com.ak.torch.base.event.core.BroadcastEvent;
import com.ak.torch.base.event.core.EventData;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;

/**
 * A self-rendered splash ad of an API platform, read from its AdBean.
 */
public class BaseSplashAdapter implements IRenderSplashAdapter, DownloadStateManager.Listener {
    /**
     * The only source of the ad's data; adFun() asks it for its AdFunction on every call rather
     * than keeping a copy.
     */
    private final AdBean adBean;
    /**
     * Null until setDownLoadListener is called; while it is null, onEvent drops every event.
     */
    private TorchCoreDownloadListener<IRenderSplashAdapter> downloadListener;

    public BaseSplashAdapter(AdBean adBean) {
        this.adBean = adBean;
    }

    private AdFunction adFun() {
        return adBean.getAdFun();
    }

    @NonNull
    @Override
    public String getAdSourceSpaceId() {
        return adFun().getAdSourceSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return adFun().getAdSourceId();
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return adFun().getTorchAdSpaceId();
    }

    @NonNull
    @Override
    public String getKey() {
        return adFun().getAdKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        return adBean.getTKBean();
    }

    @Override
    public int getActionType() {
        return adFun().getActionType();
    }

    @Override
    public void onAdClosed() {
        adFun().reportClose();
    }

    @Nullable
    @Override
    public String getLinkedUrl() {
        return adFun().getLinkedImageUrl();
    }

    @Override
    public void setDownLoadListener(@NonNull TorchCoreDownloadListener<IRenderSplashAdapter> listener) {
        // Registers with DownloadStateManager only on the first call. A later call just swaps the
        // listener, so each event is still received once.
        if (downloadListener == null) {
            DownloadStateManager.getInstance().addListener(this);
        }
        downloadListener = listener;
    }

    /**
     * Passes the download events of this ad's download on to the download listener.
     */
    @Override
    public void onEvent(BroadcastEvent event, EventData data) {
        // Only download events count, and only once a listener has been set.
        if (!(event instanceof DownloadEvent) || downloadListener == null) {
            return;
        }
        // For a DownloadEvent the payload is cast to DownloadEventData.
        DownloadEventData eventData = (DownloadEventData) data.payload;
        // Events of other downloads are ignored by matching the task's download id against this
        // ad's download id.
        if (!eventData.task.getDownloadId().equals(adFun().getDownloadId())) {
            return;
        }
        // Only statuses 2, 5, 6 and 7 are handed on, as start, progress, completion and failure;
        // any other status is dropped.
        switch (eventData.status) {
            case 2:
                downloadListener.onDownloadStart(this);
                break;
            case 5:
                downloadListener.onDownloadProgress(this, eventData.progress);
                break;
            case 6:
                downloadListener.onDownloadCompleted(this);
                break;
            case 7:
                downloadListener.onDownloadFailed(this, eventData.errorCode, eventData.errorMsg);
                break;
            default:
                break;
        }
    }
}
