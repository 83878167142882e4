/*
 * Requests semi-native ads from the GDT SDK and hands them to the caller's listener as
 * ISemiNativeAdapter wrappers. init must run before request, because the init and load tasks read
 * reqInfo. setVideoOption should come before results arrive, because each wrapper gets the option
 * when it is built. request chains SemiNativeInitTask and then SemiNativeLoadTask. The load task
 * registers this object as the SDK callback, so results come back through onADLoaded or onNoAD.
 */
package com.ak.torch.plgdtsdk.nativead;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.adsource.SemiNativeAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

// 登记为服务
@AJService
public final class SemiNativeAdRequester implements SemiNativeAdRequesterService, NativeADUnifiedListener {

    private TorchVideoOption videoOption;

    /**
     * Package-private so the task classes in this package can read the request and the listener.
     */
    ReqInfo reqInfo;

    AdRequestListener<List<ISemiNativeAdapter>> listener;

    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<ISemiNativeAdapter>> listener) {
        this.reqInfo = reqInfo;
        this.listener = listener;
    }

    @Override
    public final void setVideoOption(TorchVideoOption option) {
        this.videoOption = option;
    }

    @Override
    public final void request() {
        MainThreadRunner
                .call(new SemiNativeInitTask(this))
                .continueWith(new SemiNativeLoadTask(this));
    }

    @NonNull
    @Override
    public final String getTag() {
        return "semi_request_6";
    }

    @Override
    public final void onADLoaded(List<NativeUnifiedADData> adList) {
        final List<ISemiNativeAdapter> extendAdList = new ArrayList<>();
        // An empty adList still reports success, with an empty list. Each wrapper is given its
        // position in adList.
        for (int i = 0; i < adList.size(); i++) {
            ISemiNativeAdapter adapter = new GdtNativeAdAdapter(reqInfo, adList.get(i), i);
            adapter.setVideoOption(videoOption);
            extendAdList.add(adapter);
        }
        if (listener != null) {
            // On the main thread the notification goes through callInBackground, so the listener
            // is not invoked directly from the main thread; on any other thread it is called in
            // place.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.callInBackground(new SemiNativeSuccessNotifyTask(this, extendAdList));
            } else {
                listener.onRequestSuccess(extendAdList);
            }
        }
    }

    @Override
    public final void onNoAD(final AdError adError) {
        if (listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.callInBackground(new SemiNativeFailNotifyTask(this, adError));
            } else {
                listener.onRequestFailed(adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }

}
