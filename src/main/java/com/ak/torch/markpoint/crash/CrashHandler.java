package com.ak.torch.markpoint.crash;

import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.file.FileStore;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installs itself as the default handler of uncaught exceptions. A crash whose stack trace runs
 * through the SDK is saved under SDKPath.getCrashLogDir(), for LogCollector to send on a later
 * start; every crash then goes on to the handler that was installed before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        if (trace.toString().contains("com.ak.torch.")) {
            try {
                FileStore.writeString(new File(SDKPath.getCrashLogDir() + System.currentTimeMillis() + ".log"),
                        thread.getName() + "\n" + trace);
            } catch (Throwable ignored) {
                // The process is going down; nothing else can be done with the trace.
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
