/*
 * Routes a link clicked in an ad's landing page by its form: APK links start the ad's download,
 * tel: links dial, file and http(s) links return false untouched, and any other scheme is opened
 * as a deep link. The download, dial and deep-link branches look up the ad's AdBean in
 * DataCenterService by dataKey. They then send a type-91 mark with H5 action code 0 for download,
 * 2 for dial or 1 for deep link, and pass the same code to the ad's AdFunction.onH5Action.
 * isApkLink is a separate check that also weighs a redirect target and the response mime type.
 */
package com.ak.torch.apicomm.browser;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.torch.apicomm.deeplink.IntentLauncher;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.dispatch.AdDispatcher;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.datacenter.DataCenterService;
import com.ak.torch.core.services.markpoint.MarkPointService;

public final class LandingUrlHandler {

    /**
     * 配置判断当前链接是否是apk链接
     *
     * @param url         点击跳转原web url/deeplink
     * @param redirectUrl 发生重定向后的url/location url
     * @param mimeType    返回结果的mimeType
     * @return true为是apk链接，false反之
     */
    public static boolean isApkLink(String url, String redirectUrl, String mimeType) {
        // A link counts as an APK only when the original URL is non-empty and that URL, the
        // redirect URL or the package-archive mime type marks it as one, so an empty original URL
        // gives false even if the redirect points to an APK.
        return !TextUtils.isEmpty(url) &&
                        (isApkUrl(url) || mimeType.contains("application/vnd.android.package-archive") || (!TextUtils.isEmpty(redirectUrl) && isApkUrl(redirectUrl)));
    }

    private static boolean isApkUrl(@NonNull String url) {
        return url.endsWith(".apk") || url.contains(".apk?");
    }

    /**
     * 处理URL点击
     *
     * @param dataKey 数据元标识
     * @param url     点击链接
     */
    public static boolean handleUrlClick(String dataKey, String url) {
        boolean opened = false;
        // The APK test runs before the http branch, so an http or https URL ending in .apk is
        // downloaded; this branch returns true even when no AdBean exists for dataKey.
        if (isApkUrl(url)) {
            startApkDownload(dataKey, url);
            opened = true;
        } else if (url.startsWith("tel:")) {
            // For "tel:10086" the number is "10086"; a bare "tel:" leaves it empty and the method
            // returns false without dialing.
            String number = url.replaceFirst("tel:", "");
            if (!TextUtils.isEmpty(number)) {
                DataCenterService dataCenterService = ServiceLocator.getService(DataCenterService.class);
                AdBean adBean = (AdBean) dataCenterService.getJavaBean(dataKey);
                if (adBean != null) {
                    dataCenterService.put(dataKey, adBean);
                    MarkPointService markPoint = ServiceLocator.getService(MarkPointService.class);
                    markPoint.createMark(adBean.getTKBean(), 91)
                            .addH5Action(number, 2)
                            .send();
                    AdFunction adFunction = adBean.getAdFun();
                    adFunction.onH5Action(2);

                    opened = IntentLauncher.dial(number);
                } else {
                    opened = false;
                    Logger.debug("");
                }
            }
        } else if (url.startsWith("file:")) {
            opened = false;
        } else if (url.startsWith("https:") || url.startsWith("http:")) {
            opened = false;
        } else {
            DataCenterService dataCenterService = ServiceLocator.getService(DataCenterService.class);
            AdBean adBean = (AdBean) dataCenterService.getJavaBean(dataKey);
            if (adBean != null) {
                // The deep link is launched before the mark is sent and its outcome is not
                // checked; the branch returns true whether or not an AdBean was found.
                IntentLauncher.openDeepLink(url, "");
                MarkPointService markPoint = ServiceLocator.getService(MarkPointService.class);
                markPoint.createMark(adBean.getTKBean(), 91)
                        .addH5Action(url, 1)
                        .send();
                AdFunction adFunction = adBean.getAdFun();
                adFunction.onH5Action(1);
            }
            opened = true;
        }
        return opened;
    }

    public static void startApkDownload(String dataKey, String url) {
        String downloadUrl = url;
        AdDispatcher dispatcher = null;
        DataCenterService dataCenterService = null;
        if (!TextUtils.isEmpty(downloadUrl)) {
            dataCenterService = ServiceLocator.getService(DataCenterService.class);
            AdBean adBean = (AdBean) dataCenterService.getJavaBean(dataKey);
            if (adBean != null) {
                // The action path is overwritten with the clicked URL and the bean is stored back
                // before dispatch, so the dispatcher receives the bean carrying this link; an
                // empty URL does nothing.
                adBean.getAdFun().getAction().path = downloadUrl;
                dataCenterService.put(dataKey, adBean);
                dispatcher = AdDispatcher.getInstance();
                dispatcher.dispatch(adBean);
                MarkPointService markPoint = ServiceLocator.getService(MarkPointService.class);
                markPoint.createMark(adBean.getTKBean(), 91)
                        .addH5Action(downloadUrl, 0)
                        .send();
                AdFunction adFunction = adBean.getAdFun();
                adFunction.onH5Action(0);
            } else {
                Logger.debug("");
            }
        }
    }
}
