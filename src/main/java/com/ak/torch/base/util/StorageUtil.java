package com.ak.torch.base.util;

import android.content.Context;

import com.ak.torch.base.appcontext.AppContext;

import java.io.File;

/**
 * The app's storage directories, each ending with a separator.
 */
public final class StorageUtil {
    private StorageUtil() {
    }

    private static String dir(File file) {
        return file == null ? "" : file.getAbsolutePath() + File.separator;
    }

    /** The app's external files directory, empty when there is no external storage. */
    public static String getExternalDir() {
        try {
            return dir(AppContext.getContext().getExternalFilesDir(null));
        } catch (Throwable e) {
            return "";
        }
    }

    /** The app's internal files directory. */
    public static String getInternalDir() {
        return dir(AppContext.getContext().getFilesDir());
    }

    /** The app's private data directory. */
    public static String getDataDir() {
        Context context = AppContext.getContext();
        return dir(context.getFilesDir().getParentFile());
    }
}
