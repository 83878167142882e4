package com.ak.torch.base.download.event;

import com.ak.torch.base.util.AppInfoUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The {@code TorchConstants.DownloadStatus} of a download ad, from the download events seen for
 * its url and from whether its package is installed.
 */
public final class DownloadStatusUtil {

    private static final Map<String, Integer> STATUS_BY_URL = new ConcurrentHashMap<>();

    private DownloadStatusUtil() {
    }

    /**
     * @return 6 when the package is installed, else the status of the url's latest download
     * event, else 0
     */
    public static int getStatus(String downloadUrl, String packageName) {
        if (AppInfoUtil.isInstalled(packageName)) {
            return 6;
        }
        Integer status = downloadUrl == null ? null : STATUS_BY_URL.get(downloadUrl);
        return status == null ? 0 : status;
    }

    static void record(DownloadEventData data) {
        int status;
        switch (data.status) {
            case 2:
            case 4:
            case 5:
                status = 1;
                break;
            case 3:
                status = 2;
                break;
            case 6:
                status = 3;
                break;
            case 7:
                status = 4;
                break;
            default:
                return;
        }
        STATUS_BY_URL.put(data.task.getUrl(), status);
    }
}
