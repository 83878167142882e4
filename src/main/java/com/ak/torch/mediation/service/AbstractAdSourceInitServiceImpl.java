/*
 * Builds the tag for ad source init services from the ad source id, so id 5 gives
 * "plInitService5".
 */
package com.ak.torch.mediation.service;

import android.support.annotation.NonNull;

import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

/**
 * describe AdSource的初始化服务基类
 */

public abstract class AbstractAdSourceInitServiceImpl implements AdSourceInitService {

    @Override
    @NonNull
    public String getTag() {
        return "plInitService" + getAdSourceId();
    }

}
