/*
 * Registers the API-based ad source with a fixed id, name and tag, and reports it as initialized
 * and integrated. Neither init method does any work: the boolean one returns true and the callback
 * one never calls its callback.
 */
package com.ak.torch.plgdtapi;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.lucan.ajtools.annotations.AJService;

@AJService
public final class GdtInitService implements AdSourceInitService {
    @Override
    public final boolean init(@NonNull Context context, @NonNull String appKey) {
        return true;
    }

    @Override
    public final void init(@NonNull Context context, @NonNull String appKey, InitCallback initCallback) {
    }

    @Override
    public final boolean isInit() {
        return true;
    }

    @Override
    public final int getAdSourceId() {
        return SDKConfig.PL_GDT_API;
    }

    @NonNull
    @Override
    public final String getAdSourceName() {
        return "广点通api";
    }

    @Override
    public final boolean isIntegrated() {
        return true;
    }

    @NonNull
    @Override
    public final String getTag() {
        // The tag is the prefix followed by the numeric source id.
        return "plInitService" + getAdSourceId();
    }
}
