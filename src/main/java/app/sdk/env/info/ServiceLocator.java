/*
 * Wraps a Context so the collector can read the current configuration, the device's display name,
 * the active network type and whether the screen is interactive. get() builds a new locator on
 * every call, and no state is shared between instances. Device and Network read the system each
 * time their method runs. Config reads from the Configuration object taken when getConfig is
 * called.
 */
package app.sdk.env.info;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;

/** Reaches the device's configuration, name, network and screen state for the collector. */
public class ServiceLocator {
    private final Context context;

    private ServiceLocator(Context context) {
        this.context = context;
    }

    public static ServiceLocator get(Context context) {
        return new ServiceLocator(context);
    }

    public Config getConfig() {
        return new Config(context.getResources().getConfiguration());
    }

    public Device getDevice() {
        return new Device(context);
    }

    public Network getNetwork() {
        return new Network(context);
    }

    /** True while the screen is on (the device is interactive). */
    public boolean getStatus() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // getSystemService can return null, and then the screen is reported as not interactive.
        return pm != null && pm.isInteractive();
    }

    public static final class Config {
        private final Configuration configuration;

        Config(Configuration configuration) {
            this.configuration = configuration;
        }

        /** Font scale, MCC, MNC, locale, orientation, UI mode and screen size in dp, in that order. */
        public ArrayList<Object> getValues() {
            ArrayList<Object> values = new ArrayList<>();
            // fontScale is a float; the cast stores it in the list as a Double rather than a
            // Float.
            values.add((double) configuration.fontScale);
            values.add(configuration.mcc);
            values.add(configuration.mnc);
            // String.valueOf turns a null locale into the text "null" rather than a null entry.
            values.add(String.valueOf(configuration.locale));
            values.add(configuration.orientation);
            values.add(configuration.uiMode);
            // Width then height, both in dp, as the last two entries (positions 6 and 7).
            values.add(configuration.screenWidthDp);
            values.add(configuration.screenHeightDp);
            return values;
        }
    }

    public static final class Device {
        private final Context context;

        Device(Context context) {
            this.context = context;
        }

        public Info getInfo() {
            // Settings.Global.DEVICE_NAME exists only from API 25. On older systems, or when the
            // setting is unset and returns null, the name falls back to Build.MODEL.
            String name = Build.VERSION.SDK_INT >= 25
                    ? Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME) : null;
            return new Info(name == null ? Build.MODEL : name);
        }
    }

    public static final class Info {
        private final String name;

        Info(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static final class Network {
        private final Context context;

        Network(Context context) {
            this.context = context;
        }

        /** The active network's type name ("WIFI", "MOBILE", ...), or "none". */
        public String getInfo() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Gives "none" in three cases: there is no connectivity service, there is no active
            // network, or the active network is not connected.
            return info == null || !info.isConnected() ? "none" : info.getTypeName();
        }
    }
}
