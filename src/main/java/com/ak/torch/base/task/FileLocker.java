/*
 * Holds an exclusive lock on a file opened for writing. The constructor opens the stream and
 * channel, tryLock() waits for the lock, and release() frees the lock and closes both. Every
 * failure is logged rather than thrown, so a failed open or lock leaves tryLock() returning false.
 */
package com.ak.torch.base.task;

import com.ak.torch.base.logging.Logger;

import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class FileLocker {
    private FileOutputStream stream;
    private FileChannel channel;
    private FileLock lock;

    public FileLocker(String lockFilePath) {

        try {
            stream = new FileOutputStream(lockFilePath);
            channel = stream.getChannel();

        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public synchronized boolean tryLock() {
        boolean isLocked = false;
        // 尝试获取文件锁
        if (null != channel) {
            try {
                // FileChannel.lock() blocks until no other process holds the file. It throws, and
                // so yields false, if this JVM already holds an overlapping lock or the channel is
                // closed.
                lock = channel.lock();
                if (null != lock) {
                    isLocked = true;
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        return isLocked;
    }

    /**
     * Each step runs on its own, so a failing lock release still closes the channel and stream.
     */
    public synchronized void release() {
        // 释放文件锁
        if (null != lock) {
            try {
                lock.release();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        if (null != channel) {
            try {
                channel.close();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        if (null != stream) {
            try {
                stream.close();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }
}
