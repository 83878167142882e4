/*
 * Wraps one ad source JSON object as an AdBean. Its AdFunction is a PlakAdData, built in
 * convertJsonToAdFun with the inherited mExt, and the source JSON is kept so toString can print
 * it.
 */
package com.ak.torch.plakapi.bean;

import android.support.annotation.NonNull;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.apicomm.request.AdFunction;
import com.lucan.ajtools.annotations.AJJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plak广告信息实体，继承基类AdBean
 */
@AJJson(name = "AkAd")
public class AkAd extends AdBean {

    public AkAd(JSONObject adSource) throws JSONException {
        super(adSource);
    }

    public AkAd(JSONObject adSource, @NonNull AdExtInfo adExtInfo) throws JSONException {
        super(adExtInfo, adSource);
    }

    @NonNull
    @Override
    protected AdFunction convertJsonToAdFun(JSONObject adSource) throws JSONException {
        // PlakAdData validates the source as it is built, so a missing required field comes out of
        // here as a JSONException.
        AdFunction adFun = new PlakAdData(adSource, mExt);
        mAdSource = adSource;
        return adFun;
    }

    @Override
    public String toString() {
        return mAdSource.toString();
    }
}
