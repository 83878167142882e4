/*
 * Downloads a URL into a directory at most once per key at a time, and reuses a finished file
 * already there. A lazily created singleton holds a pool of five threads and a map of running
 * tasks keyed by callback key. download() records the caller's callback and returns early if that
 * key is already running. Otherwise it reports a cached file whose name contains the URL hash, or
 * queues a DownloadTask. The task picks a file name, streams the body into a ".tmp" sibling and
 * renames it to the target. Every success and failure report removes the key from runningTasks, so
 * a later call for that key can start again.
 */
package com.ak.torch.base.download.cache;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.ak.torch.base.bean.MethodResult;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.crypto.AdIdHashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class DownloadManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile DownloadManager instance;

    /**
     * Callbacks grouped by key. It is only touched inside the synchronized download(), so the
     * get-or-create of a list stays consistent across callers.
     */
    Map<String, List<DownloadCallback>> pendingCallbacks = new HashMap<>();

    private ThreadPoolExecutor executor = null;
    private ConcurrentHashMap<String, DownloadTask> runningTasks = null;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
        // Up to five downloads run at once; further tasks wait in the pool's queue.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
        executor.setKeepAliveTime(10, TimeUnit.SECONDS);
        // Lets even core threads exit after ten idle seconds, so an idle manager keeps no threads
        // alive.
        executor.allowCoreThreadTimeOut(true);
        runningTasks = new ConcurrentHashMap<>();
    }

    public final synchronized void download(String url, String saveDir, String saveName,
                                      String callbackKey, DownloadCallback interactCallback) {
        // Without an explicit key, url plus saveDir is the key, so the same URL fetched into two
        // directories gives two separate tasks.
        if (TextUtils.isEmpty(callbackKey)) {
            callbackKey = url + saveDir;
        }
        // A non-http(s) URL fails at once on the caller's thread, and its callback is never stored
        // in pendingCallbacks.
        if (!URLUtil.isNetworkUrl(url)) {
            notifyFailure(callbackKey, "url invalid", interactCallback);
        } else {
            List<DownloadCallback> downloadCallbacks = pendingCallbacks.get(callbackKey);
            if (downloadCallbacks == null) {
                downloadCallbacks = new ArrayList<>();
                pendingCallbacks.put(callbackKey, downloadCallbacks);
            }
            downloadCallbacks.add(interactCallback);

            // A second request for a running key only adds its callback to the list and starts no
            // new task.
            if (runningTasks.containsKey(callbackKey)) {
                return;
            }

            MethodResult<File> fileResult = findCachedFile(saveDir, url);
            if (fileResult.result == MethodResult.Result.RESULT_OK) {
                // On a cache hit the callback is taken back out of the list and told directly, on
                // the caller's thread.
                downloadCallbacks.remove(interactCallback);
                notifySuccess(callbackKey, fileResult.obj, interactCallback);
            } else {
                DownloadTask downloadTask = new DownloadTask(url, callbackKey, saveDir, saveName, new CallbackDispatcher(this));
                // The key is registered before execute, so a call arriving while the task is
                // queued sees it as running.
                runningTasks.put(callbackKey, downloadTask);
                executor.execute(downloadTask);
            }
        }
    }

    // Looks for a finished (non-.tmp) file in saveDir whose name contains the url hash
    private static MethodResult<File> findCachedFile(String saveDir, String url) {
        // listFiles returns null for a missing or unreadable directory, which is reported as a
        // miss.
        File dir = new File(saveDir);
        File[] files = dir.listFiles();

        MethodResult<File> findResult = new MethodResult<>();
        findResult.result = MethodResult.Result.RESULT_ERROR;

        if (files == null)
        	return findResult;

        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            // Example: "abc.tmp" is rejected by the suffix test, while "<hash>.png" matches. The
            // first match in listFiles order is returned.
            boolean find = name.length() > 4 && !name.substring(name.length() - 4, name.length()).equals(".tmp")
                    && name.contains(AdIdHashUtil.hash(url));
            if (find) {
                findResult.result = MethodResult.Result.RESULT_OK;
                findResult.obj = files[i];
                return findResult;
            }
        }
        return findResult;
    }

    private void notifyFailure(String callbackKey, String reason, DownloadCallback interactCallback) {
        // Removing the key here is what lets a later download() for the same key start a fresh
        // task.
        runningTasks.remove(callbackKey);
        if (null != interactCallback) {
            interactCallback.onFailure(callbackKey, reason);
        }
        Logger.log("sdownload failed:" + callbackKey + "\n" + reason);
    }

    private void notifySuccess(String callbackKey, File downloadFile, DownloadCallback interactCallback) {
        runningTasks.remove(callbackKey);
        if (null != interactCallback) {
            interactCallback.onSuccess(callbackKey, downloadFile);
        }
        Logger.log("sdownload completed:" + callbackKey);
    }

    /**
     * Builds "<url hash>.<extension>". The extension comes from Content-Type first, then from the
     * Content-Disposition filename, then from the URL. Reading a header makes the connection send
     * its request.
     */
    static String buildFileName(String url, HttpURLConnection con) {
        StringBuilder fileName = new StringBuilder();
        fileName.append(AdIdHashUtil.hash(url)).append(".");

        String extension = "";
        String mime  = con.getHeaderField("Content-Type");
        if (!TextUtils.isEmpty(mime)) {
            // Example: "image/png" maps to "png", giving "<hash>.png". "image/webp" is handled by
            // hand when the map has no entry for it.
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (TextUtils.isEmpty(extension)) {
                if (mime.equals("image/webp")) {
                    extension = "webp";
                    fileName.append(extension);
                    return fileName.toString();
                }
            } else {
                fileName.append(extension);
                return fileName.toString();
            }
        }

        String fileNameHeader = con.getHeaderField("Content-Disposition");
        if (!TextUtils.isEmpty(fileNameHeader) && fileNameHeader.contains("filename=")) {
            // Example: `attachment; filename="report.pdf"` loses its quotes. No ';' follows the
            // filename, so end becomes the length, the name is "report.pdf" and the extension is
            // "pdf".
            fileNameHeader = fileNameHeader.replace("\"", "");
            int start = fileNameHeader.indexOf("filename=");
            int end = fileNameHeader.indexOf(';', start);
            if (end <= 0) {
                end = fileNameHeader.length();
            }
            fileNameHeader = fileNameHeader.substring(start + "filename=".length(), end);
            // With no dot, lastIndexOf gives -1, so start is 0 and the whole name becomes the
            // extension. A name ending in "." falls back to the URL.
            start = fileNameHeader.lastIndexOf(".") + 1;
            if (fileNameHeader.length() > start) {
                extension = fileNameHeader.substring(start);
            } else {
                extension = MimeTypeMap.getFileExtensionFromUrl(url);
            }
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(url);
        }

        fileName.append(extension);
        return fileName.toString();
    }

    private final class DownloadTask implements Runnable {
        private String url;
        private String saveDir;
        private String fileName;
        private String key;
        private DownloadCallback callback;

        private File targetFile;
        private File tempFile;
        private InputStream is;
        private FileOutputStream fos;

        public DownloadTask(String url, String key, String saveDir, String fileName, DownloadCallback callback) {
            this.url = url;
            this.key = key;
            this.saveDir = saveDir;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        public final void run() {
            try {

                URL url = new URL(this.url);
                HttpURLConnection con;
                if(url.getProtocol().equalsIgnoreCase("HTTPS")){
                    con = (HttpsURLConnection) url.openConnection();
                }else{
                    con = (HttpURLConnection) url.openConnection();
                }
                con.setRequestMethod("GET");
                con.setInstanceFollowRedirects(true);
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);

                if (TextUtils.isEmpty(fileName)) {
                    fileName = buildFileName(this.url, con);
                }
                // saveDir and the name are joined by plain concatenation, so saveDir must end with
                // a separator for the file to land inside it.
                targetFile = new File(saveDir + fileName);
                if (!targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                    if (!targetFile.getParentFile().exists()) {
                        con.disconnect();
                        notifyFailure(key, "mkdir fail:" + targetFile.getParentFile().getAbsolutePath(), callback);
                        return;
                    }
                }
                // A target already on disk counts as success without reading the response body.
                if (targetFile.exists()) {
                    con.disconnect();
                    notifySuccess(key, targetFile, callback);
                    return;
                }

                // Bytes go to a ".tmp" sibling so a partial file never has the final name.
                // findCachedFile skips names ending in ".tmp".
                tempFile = new File(targetFile.getPath() + ".tmp");

                if (tempFile.exists()) {
                    // A leftover temp file from an earlier run is discarded, and writing always
                    // starts from an empty file.
                    tempFile.delete();
                }
                tempFile.createNewFile();

                is = con.getInputStream();
                fos = new FileOutputStream(tempFile);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                // If another writer produced the target meanwhile, this copy is dropped and the
                // existing file is reported.
                if (targetFile.exists()) {
                    tempFile.delete();
                    notifySuccess(key, targetFile, callback);
                } else {
                    if (tempFile.renameTo(targetFile)) {
                        notifySuccess(key, targetFile, callback);
                    } else {
                        notifyFailure(key, "rename fail:" + targetFile.getAbsolutePath(), callback);
                    }
                }
            } catch (Throwable e) {
                // Any error, including failures to connect or to create the directory, removes the
                // partial temp file and reports the stack trace as the reason.
                if (tempFile != null) {
                    tempFile.delete();
                }
                notifyFailure(key, "exception:" + Log.getStackTraceString(e), callback);
            }  finally {
                // Streams are closed whatever the outcome. Close errors are swallowed, so they
                // cannot replace a result that was already reported.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }
}
