/*
 * Wraps one ad JSON entry as an AdBean. convertJsonToAdFun is the AdBean hook that builds a
 * validated GdtNativeAdInfo from the entry and the extension info, and it keeps the raw JSON so
 * toString can print it.
 */
package com.ak.torch.plgdtapi.bean;

import android.support.annotation.NonNull;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.apicomm.request.AdFunction;
import com.lucan.ajtools.annotations.AJJson;

import org.json.JSONException;
import org.json.JSONObject;

@AJJson(name = "GdtAd")
public class GdtAd extends AdBean {

    public GdtAd(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    public GdtAd(JSONObject jsonObject, @NonNull AdExtInfo adExtInfo) throws JSONException {
        super(adExtInfo, jsonObject);
    }

    @NonNull
    @Override
    protected AdFunction convertJsonToAdFun(JSONObject adSource) throws JSONException {
        // The GdtNativeAdInfo constructor throws JSONException for entries that have no usable
        // image or video. When it throws, mAdSource is left unchanged.
        AdFunction result = new GdtNativeAdInfo(adSource, mExt);
        mAdSource = adSource;
        return result;
    }

    @Override
    public String toString() {
        return mAdSource.toString();
    }
}
