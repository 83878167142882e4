/*
 * Reports a fixed ad-source registration to the core. Both init variants do no work, and the
 * boolean one and isInit always report success. The source id is 1 and the tag is built from it,
 * and the callback variant never invokes its InitCallback.
 */
package com.ak.torch.plakapi;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.lucan.ajtools.annotations.AJService;

@AJService
public final class Ad360InitService implements AdSourceInitService {

    /**
     * 初始化
     *
     * @param context context
     * @param appId   appid
     * @return if init success
     */
    @Override
    public final boolean init(@NonNull Context context, @NonNull String appId) {
        return true;
    }

    @Override
    public final void init(@NonNull Context context, @NonNull String appId, InitCallback initCallback) {
    }

    @Override
    public final boolean isInit() {
        return true;
    }

    @Override
    public final int getAdSourceId() {
        return 1;
    }

    @Override
    @NonNull
    public final String getAdSourceName() {
        return "360";
    }

    /**
     * @return true
     */
    @Override
    public final boolean isIntegrated() {
        return true;
    }

    @Override
    @NonNull
    public final String getTag() {
        // Appends getAdSourceId() to the prefix, so with id 1 the tag is "plInitService1".
        return "plInitService" + getAdSourceId();
    }
}
