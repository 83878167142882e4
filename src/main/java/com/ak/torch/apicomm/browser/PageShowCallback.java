/*
 * Callback run by LandingWebViewClient when a pending page finish completes: stamps the layout's
 * startTime, then, only if the layout has a bean, sends mark 93 and reports the landing page
 * finish.
 */
package com.ak.torch.apicomm.browser;

final class PageShowCallback implements BrowserLayout.FinishCallback {
    private LandingWebViewClient webClient;

    PageShowCallback(LandingWebViewClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public final void onFinish() {
        webClient.landingView.startTime = System.currentTimeMillis();
        if (webClient.landingView.getBean() != null) {
            webClient.landingView.markPointService.createMark(webClient.landingView.getBean().getTKBean(), 93).send();
            webClient.landingView.getBean().getAdFun().onLandingPageFinish();
        }
    }
}
