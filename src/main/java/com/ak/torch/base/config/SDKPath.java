/*
 * Builds the SDK's directory and file paths as strings on each call, with nothing created on disk
 * here. Resource caches sit under an external root that falls back to internal storage, while
 * config, logs and state live under StorageUtil's data directory; most paths nest inside a torch
 * folder.
 */
package com.ak.torch.base.config;

import android.os.Environment;
import android.text.TextUtils;

import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.util.StorageUtil;

import java.io.File;

public class SDKPath {

    public static final String ROOT_DIR = "torch" + File.separator;

    /**
     * The root is recomputed on every call, so if getExternalDir later returns empty, new paths
     * land under internal storage instead; the base is concatenated directly, so it must already
     * end with a separator.
     */
    public static String getSdkResRootDir() {

        String sdCard = StorageUtil.getExternalDir();

        if (TextUtils.isEmpty(sdCard)) {
            sdCard = StorageUtil.getInternalDir();
        }

        return sdCard + ROOT_DIR;
    }

    public static String getRenderVdCacheDir() {
        return getSdkResRootDir() + "render" + File.separator;
    }

    public static String getRwdVdCacheDir() {
        return getSdkResRootDir() + "reward" + File.separator;
    }

    public static String getApkCacheDir() {
        return getSdkResRootDir() + "apk" + File.separator;
    }

    public static String getPreDownloadCacheDir() {
        return getSdkResRootDir() + "precache" + File.separator;
    }

    /**
     * Unlike getPreDownloadCacheDir, this one sits in the data directory and skips the torch
     * folder.
     */
    public static String getPreCacheDir() {
        return StorageUtil.getDataDir() + "precache" + File.separator;
    }

    /**
     * Uses the platform external storage path directly, with no internal fallback, so it can
     * differ from getApkCacheDir.
     */
    public static String getApkCacheDirTmp() {
        return Environment.getExternalStorageDirectory() + File.separator + ROOT_DIR + "apk" + File.separator;
    }

    public static String getPicCacheDir() {
        return getSdkResRootDir() + "adres" + File.separator + "pic" + File.separator;
    }

    public static String getOfflineAdRootDir() {
        return StorageUtil.getDataDir() + ROOT_DIR + "ol" + File.separator;
    }

    public static String getShraedConfigDir() {
        return StorageUtil.getDataDir() + ROOT_DIR + "shared" + File.separator;
    }

    public static String getCloudUpdateDir() {
        return StorageUtil.getDataDir() + ROOT_DIR + "core" + File.separator;
    }

    public static String getSingleProcessDir() {
        return StorageUtil.getDataDir() + ROOT_DIR + "single" + File.separator;
    }

    public static String getLogCacheDir() {
        return StorageUtil.getDataDir() + ROOT_DIR + "logcache" + File.separator;
    }

    public static String getCrashLogDir() {
        return StorageUtil.getDataDir() + ROOT_DIR + "carshlog" + File.separator;
    }

    public static String getAdBeanCacheDir() {
        return StorageUtil.getDataDir() + ROOT_DIR + "adbean" + File.separator;
    }

    public static String getNormalCacheDir() {
        return StorageUtil.getDataDir() + ROOT_DIR + "normal" + File.separator;
    }

    public static String getUnActiveTkCacheDir() {
        return StorageUtil.getDataDir() + ROOT_DIR + "unactivetk" + File.separator;
    }

    public static String getTorchConfigDFile() {
        return StorageUtil.getDataDir() + ROOT_DIR + "tc" + File.separator + "tc.con";
    }

    /**
     * The app key enters the name only as its AdIdHashUtil hash, giving one config file per key
     * beside the fixed tc.con.
     */
    public static String getTorchConfigDFile(String appKey) {
        return StorageUtil.getDataDir() + ROOT_DIR + "tc" + File.separator + AdIdHashUtil.hash(appKey) + ".con";
    }

    public static String getInitProcessInfoDir() {
        return StorageUtil.getDataDir() + ROOT_DIR + "init" + File.separator;
    }
}
