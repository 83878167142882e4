/*
 * Sends one click report for an ad to a given url and lets a ClickUpRequestListener apply the
 * reply to the same ad. The action type is read once at construction; navigate ads (1) go out as
 * GET, download ads (2) as POST, and any other type sends nothing. Set the listener before
 * sendRequest, since the reply handler reads it when the response arrives.
 */
package com.ak.torch.apicomm.click;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.http.GetTask;
import com.ak.torch.base.http.HttpRequest;
import com.ak.torch.base.http.HttpTask;
import com.ak.torch.base.http.PostTask;
import com.ak.torch.base.http.TaskListener;
import com.ak.torch.base.http.TaskManager;

import java.util.List;

/**
 * 广点通-点击上报实例,点击上报需要获取实际的落地页
 */

public final class ClickUpTracker {
    /*广告bean类，用于取到action和actionType等*/
    AdBean adData;
    //上报url
    private String url;
    //请求动作类型
    int actionType;
    //监听器
    ClickUpListener listener;

    /**
     * Built with this tracker so the reply handler can reach adData, actionType and listener.
     */
    private TaskListener callback = new ClickUpRequestListener(this);

    public ClickUpTracker(AdBean adData, String url) {
        this.adData = adData;
        this.url = url;
        actionType = adData.getAdFun().getActionType();
    }

    /**
     * 发出上报请求
     */
    public final void sendRequest() {
        HttpTask requestTask = null;

        HttpRequest request = new HttpRequest(this.url, "");
        request.useDefaults();
        // One retry, with connect and read timeouts both taken from the same config value.
        request.setRetryCount(1);
        request.setConnectTimeout(SDKConfig.GDT_CLICKUP_TIMEOUT);
        request.setReadTimeout(SDKConfig.GDT_CLICKUP_TIMEOUT);
        switch (this.actionType) {
            case 1 /*NavigateAction*/:
                requestTask = new GetTask(request);
                break;
            case 2 /*DownloadAction*/:
                requestTask = new PostTask(request);
                break;
            default:
                break;
        }

        // For action types other than 1 and 2 no task exists, so the call returns without a
        // request or any callback.
        if (requestTask != null) {
            requestTask.setListener(this.callback);
            TaskManager.getInstance().execute(requestTask);
        }
    }

    public final ClickUpTracker setListener(ClickUpListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 提供两个回调，1)最终落地页url解析完成，2)点击上报动作执行完成
     */
    public interface ClickUpListener {
        // 最终落地页url和点击id解析完成后的回调
        void onDestUrlResolved(String destUrl, String clickId);

        // 动作行为执行完成的监听
        void onClickUpDone();
    }

    /**
     * Replaces __ACTION_ID__ and __CLICK_ID__ in every url in place via set, so urls must be a
     * mutable list; e.g. "a?c=__CLICK_ID__" with clickId "x9" becomes "a?c=x9".
     */
    static void replaceMacros(List<String> urls, String actionId, String clickId) {
        for (int i = 0; i < urls.size(); ++i) {
            urls.set(i, urls.get(i).replace("__ACTION_ID__", actionId).replace("__CLICK_ID__", clickId));
        }
    }
}
