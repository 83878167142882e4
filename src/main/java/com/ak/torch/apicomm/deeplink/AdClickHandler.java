/*
 * Routes an ad click. It first tries the ad's deep link, and only when that fails does it fall
 * back on the action type, which may open a landing page, hand the ad to AdDispatcher or post a
 * LinkOpenTask. The static helpers report the outcome through the ad's AdFun and call
 * LeaveAppManager.leaveApp when another app is brought forward. IntentLauncher.openDeepLink
 * resolves the deep link, and its result code and message are passed on unchanged in the report.
 */
package com.ak.torch.apicomm.deeplink;

import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ak.torch.apicomm.dispatch.AdDispatcher;
import com.ak.torch.apicomm.state.AdStateManager;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.MethodResult;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.listener.LeaveAppManager;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.AppInfoUtil;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.markpoint.MarkPointService;

public final class AdClickHandler {
    private MarkPointService markPointService = ServiceLocator.getService(MarkPointService.class);

    public final void handleAdClick(AdBean adBean) {
        // Scene 1 tags the deep-link report as coming from a click. The activation report is sent
        // only while the ad key is pending, and the key is cleared right after it.
        if (tryOpenDeepLink(adBean, 1)) {
            if (AdStateManager.isPendingActivation(adBean.getAdFun().getAdKey())) {
                Logger.info("App激活:" + adBean.getAdFun().getAction().app_name + "\n位置:" + adBean.getExt().getIndex());
                adBean.getAdFun().reportAppActivated();
                AdStateManager.clearPendingActivation(adBean.getAdFun().getAdKey());
            }
        } else {
            // Action types other than 1, 2 and 3 fall through with no effect, so such a click does
            // nothing when the deep link also fails.
            switch (adBean.getAdFun().getActionType()) {
                case 1:
                    // A registered proxy listener takes over URL opening only when a path exists.
                    // With no path the click goes to the else branch, which also does nothing for
                    // an empty path.
                    if (SDKConfig.sOnAdProxyUrlListener != null && !TextUtils.isEmpty(adBean.getAdFun().getAction().path)) {
                        SDKConfig.sOnAdProxyUrlListener.onOpenUrl(adBean.getAdFun().getAdKey(), adBean.getAdFun().getAction().path);
                    } else {
                        String url = adBean.getAdFun().getAction().path;
                        if (!TextUtils.isEmpty(url)) {
                            // 使用shell module的torch加载落地页
                            Intent intent = new Intent();
                            intent.putExtra("type", 1);
                            intent.putExtra("url", url);
                            intent.putExtra("key", adBean.getAdFun().getAdKey());
                            intent.setClassName(AppContext.getContext(), "com.ak.torch.shell.landingpage.TorchActivity");
                            intent.putExtra("WindowFlags", WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            AppContext.getContext().startActivity(intent);
                        }
                    }
                    break;
                case 2:
                    AdDispatcher.getInstance().dispatch(adBean);
                    break;
                case 3:
                    // 在指定浏览器或默认浏览器中打开链接
                    AppContext.post(new LinkOpenTask(this, adBean));
                    break;
            }
        }
    }

    /**
     * Returns true only when openDeepLink reports RESULT_OK, which covers both code 10 (package
     * given) and code 11 (no package). The success report carries that code and the JSON message
     * built by IntentLauncher.
     */
    public static boolean tryOpenDeepLink(AdBean data, int useScene) {
        MethodResult result = IntentLauncher.openDeepLink(data.getAdFun().getDeepLink(), data.getAdFun().getAction().app_pkg);
        if (result.result == MethodResult.Result.RESULT_OK) {
            data.getAdFun().reportDeepLinkResult(true, useScene, result.code, result.msg);
            LeaveAppManager.getInstance().leaveApp();
            Logger.debug("deeplink success, source:" + useScene + "  ad key:" + data.getAdFun().getAdKey());
            return true;
        } else {
            if (result.code != 20) {//link_empty 不需要记录下来
                data.getAdFun().reportDeepLinkResult(false, useScene, result.code, result.msg);
            }
            Logger.debug("deeplink fail, source:" + useScene + "  ad key:" + data.getAdFun().getAdKey() + " errCode:" + result.code + " errMsg:" + result.msg);
        }
        return false;
    }

    /**
     * 尝试打开【目标app】
     *
     * @param data 广告返回的数据
     * @param canReportOpenApp 是否能上报目标app打开信息
     * @return true：可以打开  false：不能打开
     */
    public static boolean tryOpenApp(AdBean data, boolean canReportOpenApp) {
        // AppInfoUtil.canLaunch decides launchability for the action's package, and this method
        // does not start the app itself.
        if (AppInfoUtil.canLaunch(data.getAdFun().getAction().app_pkg)) {
            if (canReportOpenApp) {
                //目标APP成功调起上报
                data.getAdFun().reportAppOpened();
            }
            //跳转其他APP时，需要场景应用置于后台
            LeaveAppManager.getInstance().leaveApp();
            return true;
        } else {
            // A toast explains the failure only for a disabled package, and a package that cannot
            // be launched for any other reason fails silently.
            if (AppInfoUtil.isDisabled(data.getAdFun().getAction().app_pkg)) {
                AppContext.showToast("应用已被禁止启动");
            }
        }
        return false;
    }
}
