/*
 * Maps caller notification IDs to DownloadNotification objects and posts them through the system
 * NotificationManager. Each show or update method first checks that notifications are available.
 * It then looks up the entry, creating it lazily if needed, changes its state and re-posts it
 * under the offset ID; exceptions are swallowed so notification errors do not reach callers. The
 * constructor registers the four click actions that DownloadNotification puts on its intents.
 * Completion is posted after a short timer, and cancellation removes both the entry and the shown
 * notification.
 */
package com.ak.torch.base.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.os.CountDownTimer;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.event.system.PackageEvent;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.AppInfoUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: 下载通知管理器.
 */
public final class DownloadNotificationManager {

    final NotificationManager notificationManager;

    /**
     * A concurrent map lets the unsynchronized show methods read entries while
     * getOrCreateNotification, which is synchronized, adds them.
     */
    private ConcurrentHashMap<Integer, DownloadNotification> notifications;

    public DownloadNotificationManager() {
        notifications = new ConcurrentHashMap<>();
        notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // These four actions must match the strings DownloadNotification passes to its click
        // intents, or taps will not be delivered through PackageEvent.
        PackageEvent.getInstance().register("torch.engine.download.notification_click_action_pause");
        PackageEvent.getInstance().register("torch.engine.download.notification_click_action_running");
        PackageEvent.getInstance().register("torch.engine.download.notification_click_action_finish");
        PackageEvent.getInstance().register("torch.engine.download.notification_click_action_error");
    }

    /**
     * 获取或创建一个新的通知对象.
     *
     * @param notificationId 通知ID，不同的通知通知ID不能相同.
     * @param appName        所属应用名称.
     */
    public final synchronized DownloadNotification getOrCreateNotification(int notificationId, String appName) {
        // Returns null when notifications are unavailable or anything throws. Being synchronized
        // keeps the containsKey/put pair from creating two entries for one ID.
        try {
            if (!AppInfoUtil.isNotificationAvailable()) {
                return null;
            }
            DownloadNotification notification = null;
            if (!notifications.containsKey(notificationId)) {
                notification = new DownloadNotification(notificationId, appName);
                notifications.put(notificationId, notification);
                // A new entry is posted at once with its starting "download started" title.
                notificationManager.notify(notification.getNotificationId(), notification.getNotification());
            } else {
                Logger.info("重复添加下载通知...");
                notification = notifications.get(notificationId);
                if (notification != null) {
                    // For an ID that already exists, the entry is reused and its finished flag is
                    // cleared instead of building a new one.
                    notification.reset();
                }
            }
            return notification;
        } catch (Exception ignored) {

        }
        // This line is reached only after a swallowed exception.
        return null;
    }

    /**
     * 显示下载'已暂停'状态.
     *
     * @param notificationId 通知ID，不同的通知通知ID不能相同.
     * @param appName        所属应用名称.
     */
    public final void showPaused(int notificationId, String appName) {
        try {
            if (!AppInfoUtil.isNotificationAvailable()) {
                return;
            }
            DownloadNotification notification = notifications.get(notificationId);
            if (notification == null) {
                // If this returns null, the setter call on the next line throws, the catch absorbs
                // it, and nothing is shown.
                notification = getOrCreateNotification(notificationId, appName);
            }
            notification.setPaused();
            // Notifying again under the same offset ID replaces the notification already shown
            // instead of adding a second one.
            notificationManager.notify(notification.getNotificationId(), notification.getNotification());
        } catch (Exception ignored) {

        }
    }

    /**
     * 显示下载'进行中'状态.
     *
     * @param notificationId 通知ID，不同的通知通知ID不能相同.
     * @param appName        所属应用名称.
     */
    public final void showRunning(int notificationId, String appName) {
        try {
            if (!AppInfoUtil.isNotificationAvailable()) {
                return;
            }
            DownloadNotification notification = notifications.get(notificationId);
            if (notification == null) {
                notification = getOrCreateNotification(notificationId, appName);
            }
            notification.setRunning();
            notificationManager.notify(notification.getNotificationId(), notification.getNotification());
        } catch (Exception ignored) {

        }
    }

    /**
     * 显示下载'已完成'状态.
     *
     * @param notificationId 通知ID，不同的通知通知ID不能相同.
     * @param appName        所属应用名称.
     */
    public final void showCompletedDelayed(int notificationId, String appName) {
        // Unlike the other methods, the lookup and creation here run right away and outside any
        // try block; only the posting is delayed.
        if (!AppInfoUtil.isNotificationAvailable()) {
            return;
        }

        DownloadNotification notification = notifications.get(notificationId);
        final DownloadNotification notificationToComplete =
                notification == null ? getOrCreateNotification(notificationId, appName) : notification;
        // With a 200 ms duration and 100 ms interval, onFinish runs about 200 ms after start;
        // onTick is unused.
        CountDownTimer countDownTimer = new CountDownTimer(200, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    // If notificationToComplete is null, the NullPointerException is caught and
                    // nothing is shown.
                    notificationToComplete.setCompleted();
                    notificationManager.notify(notificationToComplete.getNotificationId(), notificationToComplete.getNotification());
                } catch (Exception ignored) {

                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 显示下载'已失败'状态.
     *
     * @param notificationId 通知ID，不同的通知通知ID不能相同.
     * @param appName        所属应用名称.
     */
    public final void showError(int notificationId, String appName) {
        try {
            if (!AppInfoUtil.isNotificationAvailable()) {
                return;
            }
            DownloadNotification notification = notifications.get(notificationId);
            if (notification == null) {
                notification = getOrCreateNotification(notificationId, appName);
            }
            // setError sets finished, so later pause or running calls for this ID are ignored
            // until the entry is reset.
            notification.setError();
            notificationManager.notify(notification.getNotificationId(), notification.getNotification());
        } catch (Exception ignored) {

        }
    }

    /**
     * 更新通知进度.
     *
     * @param notificationId id
     * @param progress       进度
     * @param appName        应用名称
     */
    public final void updateProgress(int notificationId, int progress, String appName) {
        try {
            if (!AppInfoUtil.isNotificationAvailable()) {
                return;
            }
            DownloadNotification notification = notifications.get(notificationId);
            if (notification == null) {
                notification = getOrCreateNotification(notificationId, appName);
            }
            // The progress value is clamped to 0..100 inside the notification before it is
            // re-posted.
            notification.setProgress(progress);
            notificationManager.notify(notification.getNotificationId(), notification.getNotification());
        } catch (Exception ignored) {

        }
    }

    /**
     * 删除一个通知并且该通知不再显示.
     *
     * @param notificationId 通知ID.
     */
    public final void cancelNotification(int notificationId) {
        try {
            if (!AppInfoUtil.isNotificationAvailable()) {
                return;
            }
            DownloadNotification notification = notifications.get(notificationId);
            if (notification != null) {
                // The two-argument remove deletes the entry only if it still maps to this same
                // object; cancel uses the offset ID under which the notification was posted.
                notifications.remove(notificationId, notification);
                notificationManager.cancel(notification.getNotificationId());
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 返回所有存在的通知.
     */
    public final Map<Integer, DownloadNotification> getNotifications() {
        // The live map itself is returned, so changes made through it affect the manager directly.
        return notifications;
    }

}
