/*
 * Fills the macro placeholders in the inherited tracking urls with click geometry or video
 * playback values, then returns itself so the caller can send those urls. Each build method
 * collects placeholder-to-value pairs in a map and passes them with getUrls() to the inherited
 * replaceMacros; onUrlsLoaded does nothing here.
 */
package com.ak.torch.apicomm.click;

import android.graphics.Point;
import android.view.View;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.apicomm.request.TrackingUrlSender;

import java.util.HashMap;
import java.util.Map;

public final class ClickReportBuilder extends TrackingUrlSender {
    /**
     * Substituted for the down or up coordinates when the matching Point is null; set at
     * construction and never changed afterwards.
     */
    private String defaultValue;

    public ClickReportBuilder(int adTypeId, AdFunction adFun) {
        super(adTypeId, adFun);
        this.defaultValue = "-999";
    }

    @Override
    public final void onUrlsLoaded() {
    }

    public final TrackingUrlSender buildClickParams(AdBean adData, View clickView, Point pointDown, Point pointUp) {
        // Size stays 0 by 0 when no view is given, so __WIDTH__ and __HEIGHT__ become "0"; adData
        // and its ext, unlike clickView, must not be null.
        int width = 0;
        int height = 0;

        if(clickView != null){
            width = clickView.getWidth();
            height = clickView.getHeight();
        }

        Map<String, Object> replaceStr = new HashMap();

        int adType = adData.getExt().getDisplayType();
        // Only display types 5 and 6 add the requested player size; any other type puts no
        // __REQ_WIDTH__ or __REQ_HEIGHT__ entry in the map.
        if (adType == 5 || adType == 6) {
            int[] playerSize = ClickUtil.getPlayerSize();
            replaceStr.put("__REQ_WIDTH__", String.valueOf(playerSize[0]));
            replaceStr.put("__REQ_HEIGHT__", String.valueOf(playerSize[1]));
        }

        replaceStr.put("__WIDTH__", String.valueOf(width));
        replaceStr.put("__HEIGHT__", String.valueOf(height));
        // Each coordinate of a null Point falls back to defaultValue; a tap down at (120, 40) with
        // no up point gives __DOWN_X__ "120", __DOWN_Y__ "40" and both __UP_ values "-999".
        replaceStr.put("__DOWN_X__", pointDown == null ? this.defaultValue : String.valueOf(pointDown.x));
        replaceStr.put("__DOWN_Y__", pointDown == null ? this.defaultValue : String.valueOf(pointDown.y));
        replaceStr.put("__UP_X__", pointUp == null ? this.defaultValue : String.valueOf(pointUp.x));
        replaceStr.put("__UP_Y__", pointUp == null ? this.defaultValue : String.valueOf(pointUp.y));
        //1)__WIDTH__: {点击时View的宽度}
        //2)__HEIGHT__:{点击时View的高度}
        //3)__DOWN_X__:{点击时View的点击位置的X坐标}
        //4)__DOWN_Y__:{点击时View的点击位置的Y坐标}
        //5)__UP_X__:{点击时View的松手位置的X坐标}
        //6)__UP_Y__:{点击时View的松手位置的Y坐标}
        replaceMacros(getUrls(), replaceStr);

        return this;
    }

    /**
     * @param beginTime   播放起始时间，点位"__BEGIN_TIME__"
     * @param endTime     播放结束时间，点位"__END_TIME__"
     * @param type        点位"__TYPE__"
     * @param closeReason 关闭原因，为85时结束时间取视频总时长
     */
    public final TrackingUrlSender buildVideoParams(AdBean adData, int beginTime, int endTime,
                                                    int type, int closeReason) {
        Map<String, Object> replaceStr = new HashMap();
        replaceStr.put("__VIDEO_TIME__", adData.getAdFun().getVideoTime());
        replaceStr.put("__BEGIN_TIME__", beginTime);
        // With closeReason 85 the end time becomes the video time, so beginTime 3 and endTime 10
        // on a video time of 15 report __END_TIME__ 15 and __PLAY_LAST_FRAME__ 1; any other reason
        // keeps 10 and 0.
        replaceStr.put("__END_TIME__", closeReason == 85 ? adData.getAdFun().getVideoTime() : endTime);
        // The first-frame flag is 1 only when playback began at 0.
        replaceStr.put("__PLAY_FIRST_FRAME__", beginTime == 0 ? 1 : 0);
        replaceStr.put("__PLAY_LAST_FRAME__", closeReason == 85 ? 1 : 0);
        // Images wider than tall report scene 4; square or taller images report 2.
        if (adData.getAdFun().getImageWidth() > adData.getAdFun().getImageHeight()) {
            replaceStr.put("__SCENE__", 4);
        } else {
            replaceStr.put("__SCENE__", 2);
        }
        replaceStr.put("__TYPE__", type);
        replaceStr.put("__BEHAVIOR__", 2);
        replaceStr.put("__STATUS__", 0);

        replaceMacros(getUrls(), replaceStr);
        return this;
    }
}
