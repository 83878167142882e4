/*
 * Drives BrowserLayout from WebView callbacks. Page start records the old and new URLs, shows the
 * progress bar and moves the layout's state to 6. Page finish hides the bar, strips the body
 * margin and moves the state to 3, running the show callback when a finish is pending. Each error
 * callback reports a failed load. Each URL override reports the jump through the layout before
 * LandingUrlHandler decides with the layout's ad key.
 */
package com.ak.torch.apicomm.browser;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ak.torch.base.logging.Logger;

final class LandingWebViewClient extends WebViewClient {

    final BrowserLayout landingView;

    LandingWebViewClient(BrowserLayout landingView) {
        this.landingView = landingView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Exceptions from the layout updates are logged and never rethrown into the WebView.
        try {
            super.onPageFinished(view, url);
            landingView.onLoadFinished();
            if (landingView.progressBar != null) {
                landingView.progressBar.setVisibility(View.GONE);
            }
            // Runs script in the finished page to set the body margin to 0.
            view.loadUrl("javascript:document.body.style.margin=0");
            landingView.updateButtons();
            BrowserLayout.PageState pageState = landingView.state;
            // A callback is built on every finish but runs only when pendingFinish is true.
            BrowserLayout.FinishCallback adShowCallback = new PageShowCallback(this);
            // A status of 4 is left untouched. Any other becomes 3, and pendingFinish is cleared
            // before the callback so it fires once.
            if (pageState.status != 4) {
                pageState.status = 3;
                if (pageState.pendingFinish) {
                    pageState.pendingFinish = false;
                    adShowCallback.onFinish();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            super.onPageStarted(view, url, favicon);
            // finishUrl takes the URL that was current before this page started.
            landingView.finishUrl = landingView.url;
            landingView.url = url;
            if (landingView.progressBar != null) {
                landingView.progressBar.setVisibility(View.VISIBLE);
            }
            landingView.updateButtons();
            BrowserLayout.PageState pageState = landingView.state;
            // A status of 2 is kept. Any other becomes 6 and drops a pending finish, so a finish
            // requested for an earlier page does not fire for this one.
            if (pageState.status != 2) {
                pageState.status = 6;
                pageState.pendingFinish = false;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // The request is not checked, so every HTTP error response WebView reports counts as a
        // failed load.
        landingView.loadUrlFailed();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This API 23 overload and the older overload below both report a failed load after
        // calling super.
        super.onReceivedError(view, request, error);
        landingView.loadUrlFailed();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        landingView.loadUrlFailed();
    }

    /* 控制页面内跳转
     * true：不使用WebView加载
     * false：使用WebView加载
     * */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The jump is reported before LandingUrlHandler decides, using the layout's adKey.
        Logger.info("shouldOverrideUrlLoading==>" + " old");
        landingView.reportUrlJump(url, -1, -1);
        return LandingUrlHandler.handleUrlClick(landingView.adKey, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.info("shouldOverrideUrlLoading==>" + " new");
        // Below API 24 the redirect state cannot be read, so it is reported as -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            landingView.reportUrlJump(request.getUrl().toString(), request.hasGesture() ? 1 : 0, -1);
        } else {
            landingView.reportUrlJump(request.getUrl().toString(), request.hasGesture() ? 1 : 0, request.isRedirect() ? 1 : 0);
        }
        return LandingUrlHandler.handleUrlClick(landingView.adKey, request.getUrl().toString());
    }
}
