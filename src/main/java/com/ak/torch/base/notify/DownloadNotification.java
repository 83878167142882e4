/*
 * Holds the state of one download's notification in a NotificationBuilderCompat. The state setters
 * change its title, icon, progress and click intent, and getNotification builds the result on
 * demand. The setters only update the builder; posting the notification is left to the caller.
 * Completion or error sets a finished flag, which makes later pause and running updates do nothing
 * until reset is called.
 */
package com.ak.torch.base.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.AppInfoUtil;

public final class DownloadNotification {

    private String appName;

    private boolean finished = false;

    /**
     * This is the caller's ID; the ID the notification is posted under is offset by
     * getNotificationId.
     */
    private int notificationId;

    private NotificationBuilderCompat builder;

    private String channelId = "ak_channel";

    private String channelName = "ak_name";

    public DownloadNotification(int notificationId, String appName) {
        this.notificationId = notificationId;
        // A null or empty name becomes "", so titles never contain the word null.
        this.appName = TextUtils.isEmpty(appName) ? "" : appName;
        // Without support v4 or AndroidX, the constructor returns early and builder stays null, so
        // any later method that uses builder throws NullPointerException.
        if (!AppInfoUtil.isSupportV4() && !AppInfoUtil.isAndroidX()) {
            Logger.error("application must be imploded support v4 or androidx");
            return;
        }
        builder = new NotificationBuilderCompat(channelId, channelName);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setAutoCancel();
        builder.setTicker("开始下载");
        builder.setContentTitle("应用" + this.appName + "开始下载");
        finished = false;
    }

    public final int getNotificationId() {
        // For example, ID 7 is posted as 10007. The same value is the PendingIntent request code,
        // so each download gets its own click intent.
        return notificationId + 10000;
    }

    public final Notification getNotification() {
        Notification notification = builder.build();
        // A null build is turned into an exception instead of being handed to the caller.
        if (notification == null) {
            throw new RuntimeException("getNotification error");
        }
        return notification;
    }

    /**
     * 设置下载已暂停状态.
     */
    public final synchronized void setPaused() {
        if (!finished) {
            updateNotification("应用" + appName + "下载(暂停中)", "torch.engine.download.notification_click_action_pause");
        }
    }

    /**
     * 设置下载进行中状态.
     */
    public final synchronized void setRunning() {
        Logger.info("setContinue");
        if (!finished) {
            updateNotification("应用" + appName + "正在下载...", "torch.engine.download.notification_click_action_running");
        }
    }

    /**
     * 设置下载完成状态.
     */
    public final synchronized void setCompleted() {
        Logger.info("setCompleted");
        // finished is set before updating, and unlike pause or running this update always runs;
        // progress is forced to 100.
        finished = true;
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setProgress(100);
        updateNotification("应用" + appName + "下载完成", "torch.engine.download.notification_click_action_finish");
    }

    /**
     * 设置下载失败状态.
     */
    public final synchronized void setError() {
        finished = true;
        updateNotification("应用" + appName + "下载失败", "torch.engine.download.notification_click_action_error");
    }

    /**
     * 设置当前下载进度.
     */
    public final synchronized void setProgress(int progress) {
        Logger.info("setProgress:" + progress);
        // Progress is clamped to 0..100; for example, 130 becomes 100 and -5 becomes 0. This
        // setter does not check finished.
        progress = progress <= 100 ? progress : 100;
        progress = progress < 0 ? 0 : progress;
        builder.setProgress(progress);
        updateNotification("应用" + appName + "正在下载...", "torch.engine.download.notification_click_action_running");
    }

    /**
     * 使用最新的状态更新通知栏.
     *
     * @param text   将要显示的文字.
     * @param action 通知栏点击后发送的广播action.
     */
    private synchronized void updateNotification(String text, String action) {
        /*这里使用action作为intent中broadcast事件的声明*/
        Intent broadcastIntent = new Intent(action);
        // The extras carry the unoffset ID and the app name, so a receiver of the click broadcast
        // can tell which download was tapped.
        broadcastIntent.putExtra("notificationId", this.notificationId);
        broadcastIntent.putExtra("name", appName);
        // Setting the package limits the click broadcast to this application.
        broadcastIntent.setPackage(AppContext.getContext().getPackageName());
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so a click
        // never delivers stale data.
        PendingIntent broadcastPendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), this.getNotificationId(), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(text);
        builder.setContentIntent(broadcastPendingIntent);
    }

    public final synchronized void reset() {
        // Clearing finished lets a re-added download show paused or running states again.
        finished = false;
    }
}
