/*
 * Builds notifications through whichever NotificationCompat.Builder the app ships, androidx or
 * support v4, found and driven by reflection so neither library is referenced directly. The
 * constructor picks the class, creates a low-importance channel on Android O and later when
 * channels are supported, and instantiates the builder. Each setter then looks up and invokes the
 * matching builder method. When notifications are unavailable or a step fails, the builder stays
 * null, and the setters and build end in their early return or a printed or logged error.
 */
package com.ak.torch.base.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.AppInfoUtil;

import java.lang.reflect.Method;

public final class NotificationBuilderCompat {

    /**
     * Instance of the chosen builder class, or null if any constructor step failed.
     */
    private Object builder;
    private String channelId;
    private String channelName;

    public NotificationBuilderCompat(String channelId, String channelName) {
        if (!AppInfoUtil.isNotificationAvailable()) {
            return;
        }
        this.channelId = channelId;
        this.channelName = channelName;
        Class<?> builderClass;
        // AppInfoUtil decides which library to use; if that class cannot be loaded, construction
        // stops with no builder.
        if (AppInfoUtil.isAndroidX()) {
            try {
                builderClass = Class.forName("androidx.core.app.NotificationCompat$Builder");
            } catch (Throwable ignore) {
                return;
            }
        } else {
            try {
                builderClass = Class.forName("android.support.v4.app.NotificationCompat$Builder");
            } catch (Throwable ignore) {
                return;
            }
        }
        // The channel branch needs both API 26 and AppInfoUtil's check; creating a channel whose
        // id already exists does not add a second one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && AppInfoUtil.isChannelSupported()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(this.channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }
            try {
                // The (Context, String) constructor binds the builder to the channel id.
                builder = builderClass.getConstructor(Context.class, String.class).newInstance(AppContext.getContext(), channelId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            try {
                // Before O, or without channel support, the one-argument constructor is used and
                // no channel is set.
                builder = builderClass.getConstructor(Context.class).newInstance(AppContext.getContext());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    public final void setSmallIcon(int resId) {
        if (!AppInfoUtil.isNotificationAvailable()) {
            return;
        }
        try {
            // getDeclaredMethod finds only methods declared on the builder class itself, unlike
            // the getMethod used by the other setters, which also finds inherited public ones.
            Method method = builder.getClass().getDeclaredMethod("setSmallIcon", int.class);
            method.invoke(builder, resId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void setAutoCancel() {
        if (!AppInfoUtil.isNotificationAvailable()) {
            return;
        }
        try {
            Method method = builder.getClass().getMethod("setAutoCancel", boolean.class);
            // Passes false, so tapping the notification does not remove it.
            method.invoke(builder, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void setTicker(String text) {
        if (!AppInfoUtil.isNotificationAvailable()) {
            return;
        }
        try {
            Method method = builder.getClass().getMethod("setTicker", CharSequence.class);
            method.invoke(builder, text);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void setContentTitle(String text) {
        if (!AppInfoUtil.isNotificationAvailable()) {
            return;
        }
        try {
            Method method = builder.getClass().getMethod("setContentTitle", CharSequence.class);
            method.invoke(builder, text);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void setContentIntent(PendingIntent pendingIntent) {
        if (!AppInfoUtil.isNotificationAvailable()) {
            return;
        }
        try {
            Method method = builder.getClass().getMethod("setContentIntent", PendingIntent.class);
            method.invoke(builder, pendingIntent);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void setProgress(int progress) {
        if (!AppInfoUtil.isNotificationAvailable()) {
            return;
        }
        try {
            Method method = builder.getClass().getMethod("setProgress", int.class, int.class, boolean.class);
            // Max is fixed at 100 and the bar is determinate, so progress is a percentage.
            method.invoke(builder, 100, progress, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final Notification build() {
        if (!AppInfoUtil.isNotificationAvailable()) {
            return null;
        }
        try {
            Method method = builder.getClass().getMethod("build");
            // Returns null on any reflection failure; DownloadNotification.getNotification turns
            // that null into an exception.
            return (Notification) method.invoke(builder);
        } catch (Throwable e) {
            Logger.error("getNotification error");
        }
        return null;
    }
}
