/*
 * Tracks download and install progress for ads and passes every event on to weakly held listeners.
 * A download event supplies a data key and package name. For the ad stored under that key, it
 * refreshes the app package, and when the task URL is the ad's download URL it reports start,
 * pause, resume, completion or failure. On completion it records the package with its key. A later
 * package-added broadcast for that package consumes the record, which traces the install back to
 * the ad and refreshes its package.
 */
package com.ak.torch.apicomm.download;

import android.content.Intent;
import android.text.TextUtils;

import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.state.AdStateManager;
import com.ak.torch.base.download.event.DownloadEvent;
import com.ak.torch.base.download.event.DownloadEventData;
import com.ak.torch.base.download.event.EventBus;
import com.ak.torch.base.event.core.BroadcastEvent;
import com.ak.torch.base.event.core.EventData;
import com.ak.torch.base.event.core.EventListener;
import com.ak.torch.base.event.system.PackageEvent;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.action.TorchActionService;
import com.ak.torch.core.services.datacenter.DataCenterService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载安装状态管理者
 */
public final class DownloadStateManager implements EventListener {

    /**
     * 下载状态监听器
     */
    public interface Listener {
        /**
         * 回调
         *
         * @param event {@link BroadcastEvent}
         * @param data  {@link EventData}
         */
        void onEvent(BroadcastEvent event, EventData data);
    }

    /**
     * Entries are added on download completion and removed one at a time as matching packages are
     * installed.
     */
    private List<PendingInstall> pendingInstalls;
    /**
     * Listeners are held weakly, so registering one does not keep it alive; cleared references are
     * pruned during dispatch.
     */
    private List<WeakReference<Listener>> listeners;

    private DownloadStateManager() {
        pendingInstalls = new ArrayList<PendingInstall>();
        listeners = new ArrayList<WeakReference<Listener>>();
        // init listeners
        DownloadEvent.getInstance().register(this, EventBus.DEFAULT);
        PackageEvent.getInstance().register(this);
        actionService = ServiceLocator.getService(TorchActionService.class);
        dataCenter = ServiceLocator.getDataCenterService();
    }

    private static final class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialization of the holder makes
         * construction happen once.
         */
        private static final DownloadStateManager INSTANCE = new DownloadStateManager();
    }

    /**
     * 获取当前对象实例
     *
     * @return 该对象
     */
    public static final DownloadStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 添加监听器
     *
     * @param listener 监听器
     */
    public final void addListener(Listener listener) {
        // There is no duplicate check, so adding the same listener twice delivers each event
        // twice. The caller must keep its own strong reference, or the listener can be collected
        // and dropped.
        listeners.add(new WeakReference<Listener>(listener));
    }

    private TorchActionService actionService;
    private DataCenterService dataCenter;

    @Override
    public final boolean isDeferred() {
        // 即时获取事件
        return false;
    }

    @Override
    public final void onEvent(BroadcastEvent event, EventData data) {
        String pkgName = "";
        String key = "";
        if (event instanceof PackageEvent) {
            Intent intent = (Intent) data.payload;
            if (intent != null && intent.getAction() != null
                    && intent.getData() != null) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // For a data URI "package:com.example.app", the scheme-specific part is
                    // "com.example.app".
                    pkgName = intent.getData().getSchemeSpecificPart();
                    // Iterates over a copy so the entry can be removed inside the loop. It stops
                    // at the first match, so if one package has entries under two keys, each
                    // install broadcast consumes only one of them.
                    for (PendingInstall pendingInstall : new ArrayList<PendingInstall>(pendingInstalls)) {
                        if (pendingInstall.packageName.equals(pkgName)) {
                            key = pendingInstall.dataKey;
                            pendingInstalls.remove(pendingInstall);
                            break;
                        }
                    }
                }
            }
        } else if (event instanceof DownloadEvent) {
            DownloadEventData downloadEventData = (DownloadEventData) data.payload;
            key = downloadEventData.task.getKey();
            pkgName = downloadEventData.task.getPackageName();
        }

        // process download event
        if (dataCenter != null && !TextUtils.isEmpty(key)) {
            AdBean adBean = (AdBean) dataCenter.getJavaBean(key);
            if (adBean != null) {
                AdFunction adFunction = adBean.getAdFun();
                String appPackage = adFunction.getAction().app_pkg;
                if (!TextUtils.isEmpty(pkgName)) {
                    // The event's package overwrites app_pkg when they differ, and the bean is
                    // stored back. This runs before the status switch, so a completed download
                    // records the updated package.
                    if (!pkgName.equals(appPackage)) {
                        adFunction.getAction().app_pkg = pkgName;
                        dataCenter.put(key, adBean);
                    }
                }

                // report download state
                // Package events can update app_pkg above but never report download state.
                if (!(event instanceof PackageEvent)) {
                    if (event instanceof DownloadEvent) {
                        DownloadEventData downloadEventData = (DownloadEventData) data.payload;
                        String downloadUrl = downloadEventData.task.getUrl();
                        // Only downloads of the ad's own URL are reported, while a task under the
                        // same key with another URL still updates app_pkg above; statuses not
                        // listed are ignored.
                        if (downloadUrl.equals(adFunction.getDownloadUrl())) {
                            switch (downloadEventData.status) {
                                case 2:
                                    adFunction.reportDownloadStart();
                                    AdStateManager.markDownloadStarted(adFunction.getAdKey());
                                    actionService.onDownloadStart(adBean.getTKBean());
                                    break;
                                case 3:
                                    actionService.onDownloadPaused(adBean.getTKBean(), downloadEventData.task.getProgress());
                                    break;
                                case 4:
                                    actionService.onDownloadContinued(adBean.getTKBean(), downloadEventData.task.getProgress());
                                    break;
                                case 6:
                                    // Pairing app_pkg with the task key lets a later package-added
                                    // broadcast map the install back to this ad.
                                    recordPendingInstall(adFunction.getAction().app_pkg, downloadEventData.task.getKey());
                                    adFunction.reportDownloadComplete();
                                    actionService.onDownloadCompleted(adBean.getTKBean());
                                    break;
                                case 7:
                                    actionService.onDownloadFailed(adBean.getTKBean(), downloadEventData.errorCode, downloadEventData.errorMsg);
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // dispatch event
        Iterator<WeakReference<Listener>> iterator = new ArrayList<WeakReference<Listener>>(listeners).iterator();
        while (iterator.hasNext()) {
            WeakReference<Listener> reference = iterator.next();
            if (reference != null) {
                Listener listener = reference.get();
                if (listener != null) {
                    try {
                        listener.onEvent(event, data);
                    } catch (Throwable e) {
                        Logger.debug(e.getMessage());
                    }
                } else {
                    listeners.remove(reference);
                }
            }
        }
    }

    private void recordPendingInstall(String pkgName, String dataKey) {
        // A package and key pair that is already recorded is not added again; the same package
        // under a different key becomes a separate entry.
        for (PendingInstall pi : pendingInstalls) {
            if (pi.packageName.equals(pkgName)
                    && pi.dataKey.equals(dataKey)) {
                return;
            }
        }
        PendingInstall pi = new PendingInstall();
        pi.packageName = pkgName;
        pi.dataKey = dataKey;
        pendingInstalls.add(pi);
    }

    private static final class PendingInstall {
        public String packageName;
        public String dataKey;
    }
}
