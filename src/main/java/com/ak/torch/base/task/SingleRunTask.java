/*
 * A TimedTask whose runOnce() body goes ahead only when the time stored in a per-name state file
 * is older than expiry, or when nothing is stored yet. The constructor builds the state file and a
 * companion "_locker" file from getFilePrefix() plus name. Each execute() takes the lock file,
 * reads and rewrites the stored time, releases the lock, then calls runOnce() if the check passed.
 */
package com.ak.torch.base.task;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.TimeUtil;

import java.io.File;

public abstract class SingleRunTask extends TimedTask {
    private boolean initialized;
    private File lockFile;
    private File stateFile;
    private String name;
    private long expiry;

    /**
     * getFilePrefix() is called here, before subclass field initializers run, so it must not rely
     * on subclass fields; with an empty name no files are built, and creation failures are only
     * logged.
     */
    public SingleRunTask(@NonNull String name, long expiry) {
        this.name = name;
        this.expiry = expiry;
        this.initialized = false;
        if (!TextUtils.isEmpty(name)) {
            try {
                stateFile = new File(buildFilePath());
                lockFile = new File(buildFilePath() + "_locker");
                FileStore.createFile(stateFile);
                FileStore.createFile(lockFile);
            } catch (Throwable e) {
                Logger.log(e);
            }
        }
    }

    @Override
    protected void execute() {
        // An early return covers both a lock that could not be taken and a stored time still
        // within expiry.
        if (!tryAcquireLock()) {
            Logger.log("singleRun OverTime False:" + name);
            return;
        }

        Logger.log("singleRun OverTime True:" + name);

        runOnce();
    }

    protected abstract void runOnce();

    protected abstract String getFilePrefix();

    private String buildFilePath() {
        return getFilePrefix() + name;
    }

    private synchronized boolean tryAcquireLock() {
        boolean result = false;
        FileLocker locker = new FileLocker(lockFile.getPath());
        boolean locked = false;
        try {
            locked = locker.tryLock();
            if (locked) {
                result = true;
                // Example: expiry 100, stored 1000; now 1101 records 1101 and runs, while now 1100
                // does not run. Units are those of TimeUtil.currentTimeMillis().
                long currentTime = TimeUtil.currentTimeMillis();
                String value = FileStore.readString(stateFile);
                // An empty state file, as on a first run, counts as expired: the current time is
                // stored and the run goes ahead.
                if (TextUtils.isEmpty(value)) {
                    FileStore.writeString(stateFile, String.valueOf(currentTime));
                } else if (currentTime - Long.parseLong(value) > expiry) {
                    FileStore.writeString(stateFile, String.valueOf(currentTime));
                } else {
                    // The stored time is left unchanged here, so the window counts from the last
                    // run that went ahead.
                    result = false;
                }

            }
        } catch (Throwable e) {
            Logger.log(e);
            result = false;
        } finally {
            // The lock is released before runOnce() is called, so runOnce() itself runs without
            // the lock. The locker's file is closed also when the lock was not taken.
            locker.release();
        }
        return result;
    }

    public final boolean hasRecord() {
        boolean result = false;
        try {
            result = FileStore.exists(stateFile);
        } catch (Throwable e) {
            Logger.log(e);
        }
        return result;
    }
}
