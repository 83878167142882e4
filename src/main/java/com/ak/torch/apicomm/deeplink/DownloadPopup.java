/*
 * Decides whether a download needs a confirmation prompt, and either shows one or posts the
 * callback straight away. The prompt goes first to the host's custom UI, and a system dialog is
 * used only when that UI declines it.
 */
package com.ak.torch.apicomm.deeplink;

import android.app.Activity;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.TorchCustomUI;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DownloadPopup {
    /**
     * 显示下载弹窗
     *
     * @param topActivity  App顶层Activity
     * @param adType       广告类型
     * @param downloadType 下载状态
     * @param appName      应用名称
     * @param callback    回调
     */
    public final void showDownloadPopup(WeakReference<Activity> topActivity, int adType, int downloadType, String appName, final DownloadCallback callback) {
        ArrayList<Integer> networkTypes = new ArrayList<>();

        // Config values 1 to 6 are each translated to a NetworkUtil type, so mTypes {4, 6} gives
        // [1, 6]. Other values are skipped, and a null or empty mTypes leaves the list empty, so
        // any network then qualifies for the prompt.
        if (SDKConfig.mTypes != null && SDKConfig.mTypes.length > 0) {
            // 将配置的网络类型转换为 NetworkUtil 的网络类型值
            for (int adNetWorkMode : SDKConfig.mTypes) {
                switch (adNetWorkMode) {
                    case 1:
                        networkTypes.add(5);
                        break;
                    case 2:
                        networkTypes.add(2);
                        break;
                    case 3:
                        networkTypes.add(3);
                        break;
                    case 4:
                        networkTypes.add(1);
                        break;
                    case 5:
                        networkTypes.add(4);
                        break;
                    case 6:
                        networkTypes.add(6);
                        break;
                }
            }
        }

        Logger.debug("DownloadPop types: " + networkTypes.toString());
        final TorchCustomUI.TorchAdDialog dialog = new TorchCustomUI.TorchAdDialog("提示", "准备下载" + appName, false, new DialogYesListener(this, callback));

        // All four conditions must hold: ad type 2, download state 0, a custom UI set, and the
        // current network not in the list. For example, with list [1] and network type 1 the
        // callback is posted with no prompt.
        if (adType == 2 && downloadType == 0 && SDKConfig.mTorchCustomUI != null && !networkTypes.contains(NetworkUtil.getNetworkType())) {
            Logger.debug("DownloadPop 满足弹窗条件");
            // A false return from showDialog means the custom UI did not display the dialog.
            if (!SDKConfig.mTorchCustomUI.showDialog(dialog)) {
                //弹出警告框
                MainThreadRunner.post(new DownloadAlertTask(this, topActivity, dialog));
            }
        } else {
            Logger.debug("DownloadPop 不 满足弹窗条件" + "  net：" + NetworkUtil.getNetworkType() + "   download state :" + downloadType);
            AppContext.post(new DownloadCallbackTask(this, callback));
        }
    }
}
