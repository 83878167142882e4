/*
 * Fills the host app's display name, version name and version code into the request's JSON
 * parameters, each looked up for the app's own package and skipped when the caller already set
 * that key.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.util.AppInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the host app's name and version.
 */
public final class AppInfoPreHook extends PreLoadHook {

    @Override
    protected void fill(@NonNull JSONObject params) throws JSONException {
        String pkg = AppContext.getContext().getPackageName();
        putIfAbsent(params, "appname", AppInfoUtil.getAppName(pkg));
        putIfAbsent(params, "appv", AppInfoUtil.getVersionName(pkg));
        putIfAbsent(params, "appvint", AppInfoUtil.getVersionCode(pkg));
    }
}
