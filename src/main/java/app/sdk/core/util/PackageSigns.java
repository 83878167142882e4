/*
 * Looks up an installed package's signing certificates through the PackageManager, giving null for
 * a package that is not installed.
 */
package app.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSigns {
    private PackageSigns() {
    }

    /** The package's signatures, or null when it is not installed. */
    @SuppressWarnings("deprecation")
    public static Signature[] getSignatures(Context context, String packageName) {
        try {
            // GET_SIGNATURES is the flag that fills the signatures field of the returned
            // PackageInfo.
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
