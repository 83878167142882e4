/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class. Each typed getProperty picks the getter name and primitive type to match, and falls back
 * to the caller's default when the lookup or the call throws.
 */
package app.sdk.core.util;

import app.util.LogUtils;

import java.lang.reflect.Method;

/** Reads android.os.SystemProperties; the default on a missing property or a reflection failure. */
public final class SystemPropUtil {
    private SystemPropUtil() {
    }

    public static boolean getProperty(String name, boolean def) {
        return (Boolean) get("getBoolean", boolean.class, name, def);
    }

    public static int getProperty(String name, int def) {
        return (Integer) get("getInt", int.class, name, def);
    }

    private static Object get(String getter, Class<?> type, String name, Object def) {
        try {
            // getMethod has to get the primitive class (boolean.class, int.class), not the
            // wrapper, to match the getter's signature.
            Method method = Class.forName("android.os.SystemProperties").getMethod(getter, String.class, type);
            return method.invoke(null, name, def);
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
            return def;
        }
    }
}
