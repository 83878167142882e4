package com.ak.torch.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;

/**
 * PackageManager queries about the host app and other installed apps, and checks for the
 * notification compat libraries.
 */
public final class AppInfoUtil {
    private static final String SUPPORT_V4_BUILDER = "android.support.v4.app.NotificationCompat$Builder";
    private static final String ANDROIDX_BUILDER = "androidx.core.app.NotificationCompat$Builder";

    private AppInfoUtil() {
    }

    private static PackageManager pm() {
        return AppContext.getContext().getPackageManager();
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isSupportV4() {
        return findClass(SUPPORT_V4_BUILDER) != null;
    }

    public static boolean isAndroidX() {
        return findClass(ANDROIDX_BUILDER) != null;
    }

    /** A notification compat builder is on the class path. */
    public static boolean isNotificationAvailable() {
        return isAndroidX() || isSupportV4();
    }

    /** API 26+ and the compat builder has the (Context, String) channel constructor. */
    public static boolean isChannelSupported() {
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        Class<?> builder = findClass(isAndroidX() ? ANDROIDX_BUILDER : SUPPORT_V4_BUILDER);
        try {
            return builder != null && builder.getConstructor(Context.class, String.class) != null;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static PackageInfo packageInfo(String pkg) {
        try {
            return pm().getPackageInfo(pkg, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The app's label, empty when the package is unknown. */
    public static String getAppName(String pkg) {
        PackageInfo info = packageInfo(pkg);
        if (info == null || info.applicationInfo == null) {
            return "";
        }
        CharSequence label = info.applicationInfo.loadLabel(pm());
        return label == null ? "" : label.toString();
    }

    public static String getVersionName(String pkg) {
        PackageInfo info = packageInfo(pkg);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(String pkg) {
        PackageInfo info = packageInfo(pkg);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isInstalled(String pkg) {
        return packageInfo(pkg) != null;
    }

    public static boolean isDisabled(String pkg) {
        try {
            ApplicationInfo info = pm().getApplicationInfo(pkg, 0);
            return !info.enabled;
        } catch (Throwable e) {
            return false;
        }
    }

    /** True when the package has a launch intent; only checks, starts nothing. */
    public static boolean canLaunch(String pkg) {
        try {
            return pkg != null && pm().getLaunchIntentForPackage(pkg) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Starts the prepared intent from the application context. */
    public static void prepareIntent(Intent intent) {
        AppContext.getContext().startActivity(intent);
    }

    /**
     * The authority the host declares for the provider class: the one ending with the default
     * suffix, else the first; empty when the provider is not declared.
     */
    public static String getProviderAuthorities(String providerClass, String defaultSuffix) {
        try {
            ProviderInfo info = pm().getProviderInfo(
                    new ComponentName(AppContext.getContext(), providerClass), 0);
            String[] authorities = info.authority.split(";");
            for (String authority : authorities) {
                if (authority.endsWith(defaultSuffix)) {
                    return authority;
                }
            }
            return authorities[0];
        } catch (Throwable e) {
            Logger.debug(e);
            return "";
        }
    }

    public static boolean isActivityRegistered(String className) {
        Context context = AppContext.getContext();
        try {
            return pm().getActivityInfo(new ComponentName(context, className), 0) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The package name read from the APK file, empty when it can't be read. */
    public static String getApkPackageName(String apkFileName) {
        try {
            PackageInfo info = pm().getPackageArchiveInfo(apkFileName, 0);
            return info == null ? "" : info.packageName;
        } catch (Throwable e) {
            return "";
        }
    }
}
