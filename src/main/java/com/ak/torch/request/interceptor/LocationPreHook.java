/*
 * Adds latitude and longitude from the LocationUtil singleton to the request parameters as "lat"
 * and "lon", leaving any values the caller set.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.util.LocationUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the last known location.
 */
public final class LocationPreHook extends PreLoadHook {

    @Override
    protected void fill(@NonNull JSONObject params) throws JSONException {
        putIfAbsent(params, "lat", LocationUtil.getInstance().getLatitude());
        putIfAbsent(params, "lon", LocationUtil.getInstance().getLongitude());
    }
}
