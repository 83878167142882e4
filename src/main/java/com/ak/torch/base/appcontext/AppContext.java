package com.ak.torch.base.appcontext;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ak.torch.base.logging.Logger;

/**
 * Process-wide application context, set once at SDK init, and the main-thread handler.
 */
public final class AppContext {
    private static Context sContext;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AppContext() {
    }

    public static void set(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }

    /** Always queues the runnable on the main looper, also when called there. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Runs the runnable at once on the main thread, else queues it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** True when every permission is granted; missing ones are logged under the tag. */
    public static boolean checkPermissions(String tag, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        boolean granted = true;
        for (String permission : permissions) {
            if (sContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Logger.log(tag + " lacks permission " + permission);
                granted = false;
            }
        }
        return granted;
    }
}
