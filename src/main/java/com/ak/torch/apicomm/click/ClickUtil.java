/*
 * Helpers for click reporting. One is a request-size lookup keyed on screen width. The other is
 * reportClickUp, which fills the click macros through ClickReportBuilder and sends the first
 * resulting URL through ClickUpTracker.
 */
package com.ak.torch.apicomm.click;

import android.graphics.Point;
import android.view.View;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.TrackingUrlSender;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.NetworkInfoUtil;

import java.util.List;

public final class ClickUtil {
    public static int[] getPlayerSize() {
        int[] size = new int[2];
        // A width below 1080 gives 640x960, and a width of exactly 1080 or more gives 1080x1920.
        if (NetworkInfoUtil.getScreenWidth() < 1080) {
            size[0] = 640;
            size[1] = 960;
            return size;
        } else {
            size[0] = 1080;
            size[1] = 1920;
            return size;
        }
    }

    /**
     * @param adData    广告请求结果数据类
     * @param clickView 点击view
     * @param pointDown view手指点击坐标
     * @param pointUp   view手指松开坐标
     */
    public static void reportClickUp(AdBean adData, View clickView, Point pointDown, Point pointUp) {
        TrackingUrlSender clickReportBuilder = new ClickReportBuilder(21, adData.getAdFun()).buildClickParams(adData, clickView, pointDown, pointUp);
        List<String> trackingUrls = clickReportBuilder.getUrls();
        // Only the first URL is reported; an empty list is logged and no request is made.
        if (trackingUrls.size() > 0) {
            new ClickUpTracker(adData, trackingUrls.get(0)).setListener(new ClickUpCallback(adData)).sendRequest();
        } else {
            Logger.error("clickUp url empty");
        }
    }
}
