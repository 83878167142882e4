/*
 * Adapts GDT unified native ads to the Torch requester service. init stores the request info and
 * the result listener, and setVideoOption stores the video settings. request chains an init task
 * before NativeLoadTask, which registers this object as the SDK listener. Each loaded ad is
 * wrapped into one adapter, and the adapters, like failures, are handed to the stored listener.
 * init must run before request, because the load task reads reqInfo.
 */
package com.ak.torch.plgdtsdk.nativead2;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.UnifiedAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

@AJService
public final class NativeUnifiedRequester implements UnifiedAdRequesterService, NativeADUnifiedListener {

    /**
     * Package-private so NativeLoadTask can read the placement id and ad count from it.
     */
    ReqInfo reqInfo;
    private TorchVideoOption videoOption;
    AdRequestListener<List<IUnifiedAdapter>> listener;

    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<IUnifiedAdapter>> listener) {
        this.reqInfo = reqInfo;
        this.listener = listener;
    }

    @Override
    public final void setVideoOption(TorchVideoOption option) {
        this.videoOption = option;
    }

    @Override
    public final void request() {
        MainThreadRunner.call(new UnifiedInitTask(this)).continueWith(new NativeLoadTask(this));
    }

    @NonNull
    @Override
    public final String getTag() {
        return "unified_request_6";
    }

    @Override
    public final void onADLoaded(List<NativeUnifiedADData> list) {
        // Each item becomes one adapter tagged with its list index, so three ads give adapters 0,
        // 1 and 2. An empty list still reaches onRequestSuccess, as an empty result.
        List<IUnifiedAdapter> unifiedAdapters = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            unifiedAdapters.add(new GdtNativeAdAdapter(reqInfo, list.get(i), videoOption, i));
        }
        if (listener != null) {
            // On the main thread, delivery is deferred by posting a notify task; on any other
            // thread, the listener is called directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.post(new UnifiedSuccessNotifyTask(this, unifiedAdapters));
            } else {
                listener.onRequestSuccess(unifiedAdapters); //load ad success
            }
        }
    }

    @Override
    public final void onNoAD(AdError adError) {
        // A null listener, as before init, means the error is dropped without any callback.
        if (listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadRunner.post(new UnifiedFailNotifyTask(this, adError));
            } else {
                listener.onRequestFailed(adError.getErrorCode(), adError.getErrorMsg()); //load ad fail
            }
        }
    }
}
