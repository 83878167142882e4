/*
 * Listener for the click-up report that finishes the click through AdClickHandler. When a
 * destination is resolved, it first puts the click id into the ad source's conversion_link and
 * points both the action path and its actionInfo at the new URL. It then stores the updated bean
 * under its ad key before handling the click.
 */
package com.ak.torch.apicomm.click;

import com.ak.torch.apicomm.deeplink.AdClickHandler;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.core.locator.ServiceLocator;

final class ClickUpCallback implements ClickUpTracker.ClickUpListener {
    private AdBean adData;

    ClickUpCallback(AdBean bean) {
        this.adData = bean;
    }

    @Override
    public final void onClickUpDone() {
        new AdClickHandler().handleAdClick(adData);
    }

    @Override
    public final void onDestUrlResolved(String destUrl, String clickId) {
        //替换拼接成功后的落地页url
        JsonUtil.put(adData.getAdSource(), "conversion_link", adData.getAdSource().optString("conversion_link").replace("__CLICK_ID__", clickId));
        adData.getAdFun().getAction().path = destUrl;
        JsonUtil.put(adData.getAdFun().getAction().actionInfo, "path", destUrl);

        ServiceLocator.getDataCenterService().put(adData.getAdFun().getAdKey(), adData);

        new AdClickHandler().handleAdClick(adData);
    }
}
