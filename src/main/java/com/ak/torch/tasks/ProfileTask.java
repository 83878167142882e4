/*
 * Creates each SDK data directory that does not yet exist, from the process-record and
 * cloud-update folders through the ad-cache folders to the log and crash-log ones.
 */
package com.ak.torch.tasks;

import com.ak.torch.base.config.SDKPath;

import java.io.File;

/**
 * Lays out the SDK's own data directories at start-up.
 */
public final class ProfileTask {

    private ProfileTask() {
    }

    public static void buildFilePath() {
        String[] dirs = {SDKPath.getSingleProcessDir(), SDKPath.getInitProcessInfoDir(), SDKPath.getCloudUpdateDir(),
                SDKPath.getUnActiveTkCacheDir(), SDKPath.getAdBeanCacheDir(), SDKPath.getNormalCacheDir(),
                SDKPath.getLogCacheDir(), SDKPath.getCrashLogDir()};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                // mkdirs also creates any missing parent directories.
                file.mkdirs();
            }
        }
    }
}
