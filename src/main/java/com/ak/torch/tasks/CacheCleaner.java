package com.ak.torch.tasks;

import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.task.SingleRunTask;
import com.ak.torch.base.task.TaskScheduler;

import java.io.File;

/**
 * Once a day, 30 s after start-up, deletes the files older than a week from the SDK's image,
 * apk, log and crash-log caches. The video caches clean themselves.
 */
public final class CacheCleaner extends SingleRunTask {
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;
    private static final long MAX_AGE = 7 * ONE_DAY;

    private CacheCleaner() {
        super("cache_cleaner", ONE_DAY);
        setDefaultDelay();
    }

    public static void start() {
        TaskScheduler.getInstance().schedule(new CacheCleaner());
    }

    @Override
    protected void runOnce() {
        long oldest = System.currentTimeMillis() - MAX_AGE;
        String[] dirs = {SDKPath.getPicCacheDir(), SDKPath.getApkCacheDir(), SDKPath.getLogCacheDir(), SDKPath.getCrashLogDir()};
        for (String dir : dirs) {
            File[] files = new File(dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.lastModified() < oldest) {
                    FileStore.deleteFile(file);
                }
            }
        }
    }

    @Override
    protected String getFilePrefix() {
        return SDKPath.getSingleProcessDir();
    }
}
