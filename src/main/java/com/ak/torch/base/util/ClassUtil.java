package com.ak.torch.base.util;

import com.ak.torch.base.logging.Logger;

/**
 * Looks up classes of optional third-party SDKs.
 */
public final class ClassUtil {
    private ClassUtil() {
    }

    /** The class, or null after logging the message when it is absent. */
    public static Class<?> loadClass(String className, String missingMessage) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            Logger.notice(missingMessage);
            return null;
        }
    }
}
