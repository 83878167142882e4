/*
 * Adds the request time from TimeUtil, a millisecond count turned into a string, under "time"
 * unless it is already present.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the time of the request.
 */
public final class TimePreHook extends PreLoadHook {

    @Override
    protected void fill(@NonNull JSONObject params) throws JSONException {
        putIfAbsent(params, "time", String.valueOf(TimeUtil.currentTimeMillis()));
    }
}
