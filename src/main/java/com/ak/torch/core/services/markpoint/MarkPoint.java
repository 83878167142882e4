/*
 * A tracking event built by chained calls: each add method returns a MarkPoint, as in
 * createMark(type).addClick(view, down, up).send(), and send returns nothing, so it ends the
 * chain.
 */
package com.ak.torch.core.services.markpoint;

import android.graphics.Point;
import android.view.View;

import org.json.JSONArray;

/**
 * 该类不做代码混淆
 * One tracking event. Each add method adds data to it and returns it; send posts it.
 */
public interface MarkPoint {
    /**
     * The points may be those TorchNativeRootView records through getPointDown and getPointUp.
     */
    MarkPoint addClick(View touchView, Point downPoint, Point upPoint);

    MarkPoint addRequestEvent(int reqType, int reqnum, int resnum, int status, int errcode, String errmsg, long reqtime, String loadId);

    MarkPoint addTorchRequestEvent(int strategyType, long strategyCost, int status, String errmsg, long costtime);

    MarkPoint addTorchAdRes(JSONArray adResList);

    MarkPoint addVideoProgress(int videoProgress);

    MarkPoint addH5Action(String path, int actionType);

    MarkPoint addDislikeLevel(int level);

    MarkPoint addInstalled(int status);

    MarkPoint addErrorMsg(int errCode, String errMsg);

    MarkPoint addDeepLinkSource(int deepLinkSource);

    /**
     * Takes the splash outcome together with its show and hide times as long values.
     */
    MarkPoint addSplash(boolean isSuccess, long splashShowTime, long splashHideTime);

    MarkPoint addDLStatusType(int status);

    MarkPoint addLoadFinishInfo(String url, String sourceUrl);

    MarkPoint addUrlJumpInfo(String oldUrl, String newUrl, int isClk, int isRefresh);

    MarkPoint addUrlInfo(String url, long beginTime);

    MarkPoint addLinked(boolean hasLinked);

    /**
     * Nothing is returned, so the caller does not learn whether the post got through.
     */
    void send();
}
