/*
 * Tracks one landing page's loads, jumps and lifecycle, and reports each as a mark through
 * MarkPointService, tagged with the ad's TK bean. The constructor uses its URL as the key to fetch
 * the AdBean from DataCenterService. When that URL is empty or the lookup yields null, no marks
 * are sent and the ad's landing callbacks are not called. URL clicks and APK downloads still go to
 * LandingUrlHandler in that case. onPageStarted rolls the previous and current URLs forward, and
 * later marks report them.
 */
package com.ak.torch.apicomm.browser;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.datacenter.DataCenterService;
import com.ak.torch.core.services.markpoint.MarkPointService;

public final class InnerPageActionUtil implements InnerActionUtil {
    /**
     * This URL is both the data-center key for the AdBean and the key passed to LandingUrlHandler
     * for clicks and downloads.
     */
    private String initialUrl;
    /**
     * onPageStarted rolls these forward. Both start empty, so the first page-finish mark reports
     * an empty previous URL.
     */
    private String lastUrl, currentUrl;
    /**
     * This stays 0 until the first onPageFinished or a later onResume, so a pause before any page
     * finishes reports 0.
     */
    private long resumeTime;
    /**
     * Lets onResume skip its first call, so only later resumes reset resumeTime and send mark 133.
     */
    private boolean firstResume;

    private AdBean adBean;
    private DataCenterService dataCenter;
    private MarkPointService markPoint;

    public InnerPageActionUtil(String url) {
        this.lastUrl = "";
        this.currentUrl = "";
        this.firstResume = true;
        this.initialUrl = url;
        if (!TextUtils.isEmpty(initialUrl)) {
            // dataCenter is looked up only for a non-empty URL and otherwise stays null.
            dataCenter = ServiceLocator.getService(DataCenterService.class);
            adBean = (AdBean) dataCenter.getJavaBean(initialUrl);
        }
        markPoint = ServiceLocator.getService(MarkPointService.class);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final String url, final boolean stay) {
        reportUrlJump(url, -1, -1);
        // The jump is always reported. When stay is true the WebView always loads the URL;
        // otherwise LandingUrlHandler decides.
        return !stay && LandingUrlHandler.handleUrlClick(initialUrl, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final boolean shouldOverrideUrlLoading(final WebResourceRequest request, final boolean stay) {
        int hasGesture, isRedirect;
        String baseUrl;
        // Before API 24 a WebResourceRequest has no isRedirect, so the redirect flag is sent as
        // -1, the value the String overload uses for both unknowns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            baseUrl = request.getUrl().toString();
            hasGesture = request.hasGesture() ? 1 : 0;
            isRedirect = -1;
        } else {
            baseUrl = request.getUrl().toString();
            hasGesture = request.hasGesture() ? 1 : 0;
            isRedirect = request.isRedirect() ? 1 : 0;
        }
        reportUrlJump(baseUrl, hasGesture, isRedirect);
        return !stay && LandingUrlHandler.handleUrlClick(initialUrl, request.getUrl().toString());
    }

    @Override
    public final void onPageFinished() {
        if (adBean != null) {
            markPoint.createMark(adBean.getTKBean(), 130)
                    .addLoadFinishInfo(currentUrl, lastUrl)
                    .send();
        }
        // This is set between the two marks, so later pause and destroy marks carry the time
        // loading finished.
        resumeTime = System.currentTimeMillis();
        if (adBean != null) {
            markPoint.createMark(adBean.getTKBean(), 93)
                    .send();
            adBean.getAdFun().onLandingPageFinish();
        }
    }

    @Override
    public final void onPageStarted(final String url) {
        // The order matters: lastUrl must take the old currentUrl before it is overwritten.
        lastUrl = currentUrl;
        currentUrl = url;
    }

    @Override
    public final void onDownloadStart(final String url, final String redirectUrl, final String mimeType) {
        // redirectUrl is passed in the position that DownloadStartListener fills with the content
        // disposition.
        if (!TextUtils.isEmpty(url) && LandingUrlHandler.isApkLink(url, redirectUrl, mimeType)) {
            LandingUrlHandler.startApkDownload(initialUrl, url);
        }
    }

    @Override
    public final void loadUrl(final String url) {
        if (adBean != null) {
            markPoint.createMark(adBean.getTKBean(), 92)
                    .send();
            adBean.getAdFun().onLandingPageStart();
        }
    }

    @Override
    public final void onPause() {
        if (adBean != null) {
            markPoint.createMark(adBean.getTKBean(), 132)
                    .addUrlInfo(currentUrl, resumeTime)
                    .send();
        }
    }

    @Override
    public final void onResume() {
        // Only resumes after the first one reset resumeTime and report mark 133 with -1 in place
        // of a time.
        if (!firstResume) {
            resumeTime = System.currentTimeMillis();
            if (adBean != null) {
                markPoint.createMark(adBean.getTKBean(), 133)
                        .addUrlInfo(currentUrl, -1L)
                        .send();
            }
        }
        this.firstResume = false;
    }

    @Override
    public final void onDestroy() {
        if (adBean != null) {
            markPoint.createMark(adBean.getTKBean(), 134)
                    .addUrlInfo(currentUrl, resumeTime)
                    .send();
        }
    }

    /**
     * gesture and redirect are 1 or 0 when known and -1 otherwise. The jump is reported from
     * currentUrl to url.
     */
    private void reportUrlJump(String url, int gesture, int redirect) {
        if (adBean != null) {
            markPoint.createMark(adBean.getTKBean(), 131)
                    .addUrlJumpInfo(currentUrl, url, gesture, redirect)
                    .send();
        }
    }
}
