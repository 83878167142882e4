package com.ak.torch.base.download.event;

/**
 * The download a {@link DownloadEventData} tells of.
 */
public final class DownloadTaskInfo {

    private final String url;
    private final String key;
    private final String downloadId;
    private final String packageName;
    private volatile int progress;

    /**
     * @param url         the APK's download url
     * @param key         the ad's data key
     * @param downloadId  the ad's download id
     * @param packageName the APK's package name
     */
    public DownloadTaskInfo(String url, String key, String downloadId, String packageName) {
        this.url = url;
        this.key = key;
        this.downloadId = downloadId;
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
