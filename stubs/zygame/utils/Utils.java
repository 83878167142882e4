package zygame.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game framework's Utils (the framework hosts the lib.core plug-ins and is not
 * in the tree). The host (the example or a test) hands it the Application and the meta-data in
 * the application phase, then the current Activity.
 */
public class Utils {
    private static Application application;
    private static Activity activity;
    private static final Map<String, String> metaData = new HashMap<>();

    /** Host side: application phase. Replaces the meta-data and forgets any activity. */
    public static void init(Application app, Map<String, String> meta) {
        application = app;
        activity = null;
        metaData.clear();
        metaData.putAll(meta);
    }

    /** Host side: activity phase. */
    public static void setActivity(Activity current) {
        activity = current;
    }

    /** The Application during the application phase, the current Activity after. */
    public static Context getContext() {
        return activity != null ? activity : application;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getMetaDataKey(String key) {
        return metaData.get(key);
    }

    /** The channel named by the KENG_CHANNEL meta-data, or null. */
    public static String getChannel() {
        return metaData.get("KENG_CHANNEL");
    }

    public static boolean getIsLandScape() {
        return getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getAppName() {
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Quits the game: finishes the current activity on the main thread. */
    public static void close() {
        ZLog.log("game closed");
        final Activity current = activity;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.finish();
                }
            });
        }
    }
}
