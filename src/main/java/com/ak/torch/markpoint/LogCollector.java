/*
 * Uploads the crash logs found in the crash log directory as one asynchronous JSON POST per file,
 * queued on TaskManager. Each body carries the app key, the package name, the SDK version, the
 * uncaught-error code and the file's text. Only the success callback deletes a file, so a log
 * whose upload ends in an HTTP error or a failure stays for the next call of init. A log whose
 * request cannot be built is logged and skipped, and the loop goes on with the next file.
 */
package com.ak.torch.markpoint;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.Api;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.http.HttpRequest;
import com.ak.torch.base.http.HttpTask;
import com.ak.torch.base.http.PostTask;
import com.ak.torch.base.http.TaskListener;
import com.ak.torch.base.http.TaskManager;
import com.ak.torch.base.logging.Logger;

import org.json.JSONObject;

import java.io.File;

/**
 * Sends the crash logs that CrashHandler saved to the device-log upload address, one post per
 * log, and deletes each log once the server has taken it.
 */
final class LogCollector {

    private LogCollector() {
    }

    static void init() {
        // listFiles returns null when the directory does not exist or cannot be read; there is
        // then nothing to send.
        File[] logs = new File(SDKPath.getCrashLogDir()).listFiles();
        if (logs == null) {
            return;
        }
        // log is final because the listener below uses it after init has returned.
        for (final File log : logs) {
            try {
                JSONObject body = new JSONObject()
                        .put("agappkey", SDKConfig.APPKEY)
                        .put("apppkg", AppContext.getContext().getPackageName())
                        .put("sdkv", "5.19")
                        .put("errcode", ErrorCode.FUNCTION_UNCAUGHT)
                        .put("log", FileStore.readString(log));
                HttpRequest request = new HttpRequest(Api.DEVICE_LOG_UPLOAD_HOST, body.toString());
                request.setContentType("application/json");
                PostTask task = new PostTask(request);
                task.setListener(new TaskListener() {
                    @Override
                    public void onResponse(int stateCode, byte[] response) {
                        FileStore.deleteFile(log);
                    }

                    @Override
                    public void onHttpError(HttpTask task, int stateCode) {
                        Logger.debug("LogCollector upload error " + stateCode);
                    }

                    @Override
                    public void onFailure(HttpTask task, Throwable throwable, String message) {
                        Logger.debug("LogCollector upload failed " + message);
                    }
                });
                // execute only queues the task, so init returns before any answer arrives.
                TaskManager.getInstance().execute(task);
            } catch (Exception e) {
                // Catches what building or queueing one request throws, such as a JSONException
                // from put, so one bad log does not stop the others.
                Logger.debug(e);
            }
        }
    }
}
