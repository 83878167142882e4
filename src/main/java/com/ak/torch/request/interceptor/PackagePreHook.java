/*
 * Adds the host app's package name, read from the shared AppContext, as "apppkg" unless the
 * request parameters already hold one.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.appcontext.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the host app's package name.
 */
public final class PackagePreHook extends PreLoadHook {

    @Override
    protected void fill(@NonNull JSONObject params) throws JSONException {
        putIfAbsent(params, "apppkg", AppContext.getContext().getPackageName());
    }
}
