/*
 * Adapter handed to the framework for a rendered GDT splash. Its identifiers come from the request
 * info, and its key and tracking bean come from the TkBean it was built with, whose action the
 * requester fills in when the ad is shown. It has no link, reports action type 0, and ignores
 * close and download-listener calls.
 */
package com.ak.torch.plgdtsdk.splash;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;

final class SplashAdapter implements IRenderSplashAdapter {

    private ReqInfo reqInfo;
    private TkBean tkBean;

    public SplashAdapter(ReqInfo reqInfo, TkBean tkBean) {
        this.reqInfo = reqInfo;
        this.tkBean = tkBean;
    }

    @NonNull
    @Override
    public final String getAdSourceSpaceId() {
        return reqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @Override
    public final int getAdSourceId() {
        return reqInfo.getAdSourceInfo().getAdSourceId();
    }

    @NonNull
    @Override
    public final String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @NonNull
    @Override
    public final String getKey() {
        return tkBean.getKey();
    }

    @NonNull
    @Override
    public final TkBean getTkBean() {
        // Returns the held instance, so the requester's setAction on it changes what later callers
        // of this adapter read.
        return tkBean;
    }

    @Override
    public final String getLinkedUrl() {
        return null;
    }

    @Override
    public final int getActionType() {
        return 0;
    }

    @Override
    public final void onAdClosed() {
        //do nothing
    }

    @Override
    public final void setDownLoadListener(@NonNull TorchCoreDownloadListener<IRenderSplashAdapter> listener) {
        //nothing
    }
}
