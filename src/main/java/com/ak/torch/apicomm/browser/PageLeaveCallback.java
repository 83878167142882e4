/*
 * Callback that sends mark 94 for the layout's ad and tells the ad its landing page was left;
 * getBean() must be non-null when it runs.
 */
package com.ak.torch.apicomm.browser;

final class PageLeaveCallback implements BrowserLayout.FinishCallback {
    private BrowserLayout landingView;

    PageLeaveCallback(BrowserLayout landingView) {
        this.landingView = landingView;
    }

    @Override
    public final void onFinish() {
        landingView.markPointService.createMark(landingView.getBean().getTKBean(), 94).send();
        landingView.getBean().getAdFun().onLandingPageLeave();
    }
}
