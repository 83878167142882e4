/*
 * Launches external activities from ad data: deep links, browser URLs, links inside a given app,
 * and the dialer. openDeepLink parses the link, passes the parsed intent through
 * restrictParsedIntent and checks it with startIntentActivity. It returns a MethodResult whose
 * code tells which path was taken and whose msg is a JSON object holding the link, the package and
 * a detail message. getResolvedAppNames fills that detail with the apps able to handle the intent.
 * The other public methods return only a boolean, which is true when startActivity was called
 * without error.
 */
package com.ak.torch.apicomm.deeplink;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.MethodResult;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.AppInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class IntentLauncher {
    public static MethodResult openDeepLink(String deeplink, String pkg) {
        final MethodResult result = new MethodResult();
        // The JSON starts with the input link and package, so every outcome, errors included,
        // carries them in result.msg.
        JSONObject info = new JSONObject();
        try {
            info.put("deepLink", deeplink);
            info.put("package", pkg);
        } catch (JSONException ignored) {
        }
        final int RESULT_WAKE_SUCCESS = 10;//信息维护： 唤醒成功
        final int RESULT_WAKE_POSITIONING_FAIL = 11; //信息维护：原地拉起
        final int RESULT_ACTION_IS_EMPTY = 20;//信息维护： action_link_is_empty
        final int RESULT_UNKNOWN_ERROR = 23;//信息维护： 未定义错误异常
        final int NO_REGISTER_APP = 22;//信息维护：未注册应用
        final int RESULT_WAKE_COMPONENT_FAIL = 21;//信息维护：主event包名错误，组件没有被唤醒
        try {
            if (!TextUtils.isEmpty(deeplink)) {
                // URI_INTENT_SCHEME lets an intent: URI set the action, package, extras and flags.
                // A malformed link throws and is caught below as code 23.
                Intent intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME);
                // This runs before any resolution, so the parsed component, selector and URI grant
                // flags play no part in choosing the activity.
                restrictParsedIntent(intent);

                if (!TextUtils.isEmpty(pkg)) { //唤醒指定app
                    intent.setPackage(pkg);
                    // Restricting the intent to pkg first means code 10 is returned only when that
                    // package itself can handle the link.
                    if (startIntentActivity(intent)) {
                        String resolveName = getResolvedAppNames(intent);
                        result.code = RESULT_WAKE_SUCCESS;
                        info.put("msg", resolveName);
                        result.msg = info.toString();
                        result.result = MethodResult.Result.RESULT_OK;
                    } else {
                        intent.setPackage(null); //清空package信息，查看本地应用中是否支持该唤醒操作
                        List<ResolveInfo> apps = AppContext.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                        // If another app resolves the link, the result is code 21 with those apps
                        // listed. If none does, the result is code 22, with a msg of app had
                        // disabled, app had installed or no_app depending on the package's state.
                        if (apps.size() > 0) {
                            String resolveName = getResolvedAppNames(intent);
                            result.code = RESULT_WAKE_COMPONENT_FAIL;
                            info.put("msg", resolveName);
                            result.msg = info.toString();
                            result.result = MethodResult.Result.RESULT_ERROR;
                        } else {
                            result.code = NO_REGISTER_APP;
                            if (AppInfoUtil.isInstalled(pkg)) {
                                if (AppInfoUtil.isDisabled(pkg)) {
                                    info.put("msg", "app had disabled");
                                } else {
                                    info.put("msg", "app had installed");
                                }
                            } else {
                                info.put("msg", "no_app");
                            }
                            result.msg = info.toString();
                            result.result = MethodResult.Result.RESULT_ERROR;
                        }
                    }
                } else {
                    // Without a package any resolving app counts, which still gives RESULT_OK but
                    // with code 11 instead of 10.
                    if (startIntentActivity(intent)) {
                        String resolveName = getResolvedAppNames(intent);
                        result.code = RESULT_WAKE_POSITIONING_FAIL;
                        info.put("msg", resolveName);
                        result.msg = info.toString();
                        result.result = MethodResult.Result.RESULT_OK;
                    } else {
                        result.code = NO_REGISTER_APP;
                        info.put("msg", "no_app");
                        result.msg = info.toString();
                        result.result = MethodResult.Result.RESULT_ERROR;
                    }
                }
            } else {
                result.code = RESULT_ACTION_IS_EMPTY;
                try {
                    info.put("msg", "link_empty");
                    result.msg = info.toString();
                } catch (JSONException e) {
                    result.msg = "JSONException";
                }
                result.result = MethodResult.Result.RESULT_ERROR;
            }
        } catch (Throwable e) {
            Logger.error(e);
            result.code = RESULT_UNKNOWN_ERROR;
            try {
                try {
                    info.put("msg", URLEncoder.encode(String.valueOf(e.getMessage()), "UTF-8"));
                    result.msg = info.toString();
                } catch (UnsupportedEncodingException e1) {
                    info.put("msg", "exception_encode_failed");
                    result.msg = info.toString();
                }
            } catch (JSONException e1) {
                result.msg = "JSONException";
            }
            result.result = MethodResult.Result.RESULT_ERROR;
        }
        return result;
    }

    /**
     * Joins the package and app name of every resolving activity with underscores, then drops the
     * trailing one. For example, a.b labelled B and c.d labelled D give a.b_B_c.d_D. No match, or
     * any error, returns an empty string.
     */
    private static String getResolvedAppNames(Intent intent) {
        String resolvedNames = "";
        try {
            List<ResolveInfo> resolves = AppContext.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            if (resolves.size() > 0) {
                for (ResolveInfo resolveInfo : resolves) {
                    String pkg = resolveInfo.activityInfo.packageName;
                    String appName = AppInfoUtil.getAppName(pkg);
                    resolvedNames += pkg + "_" + appName + "_";
                }
                resolvedNames = resolvedNames.substring(0, resolvedNames.length() - 1);
            }
        } catch (Throwable ignored) {
        }
        return resolvedNames;
    }

    /**
     * Clears the explicit component and selector and removes the four URI permission grant flags,
     * so the action, data, categories and package decide resolution.
     */
    private static void restrictParsedIntent(Intent intent) {
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * Checks resolution and readies the intent. With at least one match it adds NEW_TASK and the
     * browser application-id extra naming this app, passes the intent to AppInfoUtil.prepareIntent
     * and returns true. startActivity is not called in this method.
     */
    private static boolean startIntentActivity(Intent intent) {
        List<ResolveInfo> apps = AppContext.getContext().getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        if (apps.size() > 0) {
            // The component is cleared again so the intent stays implicit.
            intent.setComponent(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.android.browser.application_id", AppContext.getContext().getPackageName());
            AppInfoUtil.prepareIntent(intent);
            return true;
        }
        return false;
    }

    /**
     * 打开相应的浏览器
     *
     * @param linkUrl 链接地址
     */
    public static boolean openInBrowser(String linkUrl) {
        // An empty or null link returns false without trying any activity.
        if (!TextUtils.isEmpty(linkUrl)) {
            try {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(linkUrl));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(browserIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                // When no activity handles the implicit view, it retries against the stock browser
                // component, and if that is absent too, false is returned.
                try {
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(linkUrl));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    AppContext.getContext().startActivity(browserIntent);
                    return true;
                } catch (ActivityNotFoundException ex) {
                    Logger.debug(ex);
                }
            }
        }
        return false;
    }

    /**
     * 在目标应用打开链接
     *
     * @param pkg  目标应用包名
     * @param link 链接地址
     */
    public static boolean openInTargetApp(String pkg, String link) {
        try {
            if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(link)) {
                // The link is trimmed before parsing, so surrounding whitespace does not change
                // which activities match.
                Uri adUrl = Uri.parse(link.trim());
                Intent intent = new Intent(Intent.ACTION_VIEW, adUrl);
                // Only activities from the given package are accepted. The first match is launched
                // explicitly by class name, and no match returns false.
                List<ResolveInfo> resolveInfoList = AppContext.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
                if (resolveInfoList.size() > 0) {
                    Iterator<ResolveInfo> it = resolveInfoList.iterator();
                    while (it.hasNext()) {
                        ResolveInfo resolveInfo = it.next();
                        if (pkg.equals(resolveInfo.activityInfo.packageName)) {
                            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getContext().startActivity(intent);
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any error, including a failing startActivity, is logged and reported as false.
            Logger.debug(e);
        }
        return false;
    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param telPhone 电话号码
     */
    public static boolean dial(String telPhone) {
        boolean canDial = false;
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and a null number
            // becomes tel:null. Any Exception from starting it gives false.
            Uri uri = Uri
                    .parse("tel:" + telPhone);
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(it);
            canDial = true;
        } catch (Exception e) {
            canDial = false;
        }
        return canDial;
    }
}
