/*
 * Registers the ad SDK as an ad source for the host framework: init hands the context and app id
 * to the SDK manager singleton and records success in a flag that isInit reports. isIntegrated
 * checks at runtime whether an SDK class can be loaded. The name, id and tag identify this source.
 */
package com.ak.torch.plgdtsdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.util.ClassUtil;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.comm.managers.GDTADManager;

@AJService()
public final class GdtInitService implements AdSourceInitService {
    private boolean initialized = false;

    @Override
    public boolean init(@NonNull Context context, @NonNull String app) {
        //(广点通SDK)
        GDTADManager.getInstance().initWith(context, app);
        // The flag is set only after initWith returns, so an exception there leaves isInit
        // reporting false.
        initialized = true;
        return initialized;
    }

    @Override
    public void init(@NonNull Context context, @NonNull String app, InitCallback callback) {

    }

    @Override
    public boolean isInit() {
        return initialized;
    }

    @Override
    public int getAdSourceId() {
        return SDKConfig.PL_GDT_SDK;
    }

    @NonNull
    @Override
    public String getAdSourceName() {
        return "广点通sdk";
    }

    @Override
    public boolean isIntegrated() {
        return null != ClassUtil.loadClass("com.qq.e.ads.nativ.NativeAD", "广点通sdk未找到");
    }

    @NonNull
    @Override
    public String getTag() {
        // The tag joins a fixed prefix to the source id, so each ad source gets its own tag.
        return "plInitService" + getAdSourceId();
    }
}
