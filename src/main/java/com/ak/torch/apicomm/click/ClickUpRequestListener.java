/*
 * Handles the HTTP reply to a click report sent by ClickUpTracker and applies it to that tracker's
 * ad according to its actionType. For download ads (2) it parses a JSON body, writes the returned
 * click id into five tracking url lists and passes the landing link and click id to the tracker's
 * listener; for navigate ads (1) it stores the raw body as the ad's new action path and signals
 * completion. Non-200 codes, HTTP errors, failures and JSON errors are only logged, so the
 * listener is not called on those paths.
 */
package com.ak.torch.apicomm.click;

import android.text.TextUtils;

import com.ak.torch.base.bean.Action;
import com.ak.torch.base.http.HttpTask;
import com.ak.torch.base.http.TaskListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ClickUpRequestListener implements TaskListener {
    /**
     * The tracker that created this listener; its adData, actionType and listener fields are read
     * directly on each response.
     */
    private ClickUpTracker tracker;

    ClickUpRequestListener(ClickUpTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onResponse(int stateCode, byte[] data) {
        String responseString;
        // Any code other than 200 is logged and dropped without touching the ad.
        if (stateCode == 200) {
            try {
                if (this.tracker.actionType == 2) {
                    JSONObject result = new JSONObject(new String(data));
                    String status = result.optString("ret");
                    // Only ret equal to "0" continues; a missing or different ret returns silently
                    // with no callback.
                    if (!TextUtils.isEmpty(status) && status.equals("0")) {
                        // getJSONObject throws when "data" is absent, which ends in the
                        // JSONException catch below.
                        JSONObject linkObject = result.getJSONObject("data");
                        //替换点击id
                        String clickId = linkObject.optString("clickid");
                        // Each list gets its own action id along with the click id, e.g. the
                        // type-42 urls get __ACTION_ID__ "5"; the lists are edited in place
                        // through List.set.
                        ClickUpTracker.replaceMacros(tracker.adData.getAdFun().getAdFieldLists().getUrlsType42(), "5", clickId);
                        ClickUpTracker.replaceMacros(tracker.adData.getAdFun().getAdFieldLists().getUrlsType43(), "7", clickId);
                        ClickUpTracker.replaceMacros(tracker.adData.getAdFun().getAdFieldLists().getUrlsType51(), "6", clickId);
                        ClickUpTracker.replaceMacros(tracker.adData.getAdFun().getAdFieldLists().getUrlsType82(), "137", clickId);
                        ClickUpTracker.replaceMacros(tracker.adData.getAdFun().getAdFieldLists().getUrlsType85(), "138", clickId);

                        String destUrl = linkObject.optString("dstlink");
                        if (this.tracker.listener != null) {
                            this.tracker.listener.onDestUrlResolved(destUrl, clickId);
                        }

                        return;
                    }

                    return;
                }

                // For navigate ads the whole response body is the landing path; it is wrapped in a
                // new Action whose actionInfo repeats it under "path"; the app's package stays.
                if (this.tracker.actionType == 1) {
                    // The body is decoded with the platform default charset.
                    responseString = new String(data);
                    JSONObject actionInfo = new JSONObject();
                    JsonUtil.put(actionInfo, "path", responseString);
                    Action action = new Action();
                    action.path = responseString;
                    action.actionInfo = actionInfo;
                    action.app_pkg = tracker.adData.getAdFun().getAction().app_pkg;
                    tracker.adData.getAdFun().setAction(action);
                    if (tracker.listener != null) {
                        tracker.listener.onClickUpDone();
                    }
                    return;
                }

                // Reached for any action type other than 1 or 2.
                Logger.error("广点通点击上报错误：actionType=" + this.tracker.actionType);
            } catch (JSONException e) {
                Logger.error("广点通点击上报错误,拼装最终url异常");
            }

            return;
        } else {
            Logger.error("广点通点击上报错误:stateCode=" + stateCode);
            return;
        }
    }

    @Override
    public final void onHttpError(HttpTask task, int stateCode) {
        Logger.error("广点通点击上报错误,stateCode=" + stateCode);
    }

    @Override
    public final void onFailure(HttpTask task, Throwable throwable, String errMsg) {
        Logger.error("广点通点击上报错误,errMsg=" + errMsg);
    }

    @Override
    public final void onRetry(HttpTask task) {
        Logger.info("GDT:OnRequestListenerRetry");
    }
}
