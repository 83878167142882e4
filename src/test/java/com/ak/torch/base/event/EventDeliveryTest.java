package com.ak.torch.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.ak.torch.apicomm.download.DownloadStateManager;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.download.event.DownloadEvent;
import com.ak.torch.base.download.event.DownloadEventData;
import com.ak.torch.base.download.event.DownloadStatusUtil;
import com.ak.torch.base.download.event.DownloadTaskInfo;
import com.ak.torch.base.event.core.BroadcastEvent;
import com.ak.torch.base.event.core.EventData;
import com.ak.torch.base.event.core.EventListener;
import com.ak.torch.base.event.system.PackageEvent;
import com.ak.torch.base.notify.DownloadNotification;
import com.ak.torch.base.notify.DownloadNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Package broadcasts, notification clicks and download events reach the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDeliveryTest {
    private static final String URL = "https://cdn.example/apk/event-delivery-test.apk";
    private static final String PKG = "com.example.game";

    private final List<BroadcastEvent> sources = new ArrayList<>();
    private final List<Object> payloads = new ArrayList<>();
    private final EventListener listener = new EventListener() {
        @Override
        public boolean isDeferred() {
            return false;
        }

        @Override
        public void onEvent(BroadcastEvent event, EventData data) {
            sources.add(event);
            payloads.add(data.payload);
        }
    };
    private final DownloadStateManager.Listener stateListener = new DownloadStateManager.Listener() {
        @Override
        public void onEvent(BroadcastEvent event, EventData data) {
            listener.onEvent(event, data);
        }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        // Each test has a new Application; a receiver registered with an earlier one hears nothing.
        Field instance = PackageEvent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void packageAddedAndNotificationClickReachTheListenerOnce() throws Exception {
        PackageEvent.getInstance().register(listener);
        DownloadNotificationManager manager = new DownloadNotificationManager();
        new DownloadNotificationManager();
        DownloadNotification notification = manager.getOrCreateNotification(1, "Game");
        notification.setPaused();

        notification.getNotification().contentIntent.send();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, payloads.size());
        assertEquals("torch.engine.download.notification_click_action_pause", ((Intent) payloads.get(0)).getAction());
        assertEquals(1, ((Intent) payloads.get(0)).getIntExtra("notificationId", 0));
        assertEquals(PKG, ((Intent) payloads.get(1)).getData().getSchemeSpecificPart());
        assertSame(PackageEvent.getInstance(), sources.get(1));
    }

    @Test
    public void downloadEventsReachTheStateManagersListenersAndSetTheStatus() {
        DownloadStateManager.getInstance().addListener(stateListener);
        DownloadTaskInfo task = new DownloadTaskInfo(URL, "ad-key", "dl-id", PKG);
        assertEquals(0, DownloadStatusUtil.getStatus(URL, PKG));

        DownloadEvent.getInstance().post(new DownloadEventData(task, 2));
        assertEquals(1, DownloadStatusUtil.getStatus(URL, PKG));
        DownloadEvent.getInstance().post(new DownloadEventData(task, 3));
        assertEquals(2, DownloadStatusUtil.getStatus(URL, PKG));
        DownloadEventData failed = new DownloadEventData(task, 7);
        failed.errorMsg = "disk full";
        DownloadEvent.getInstance().post(failed);
        assertEquals(4, DownloadStatusUtil.getStatus(URL, PKG));
        DownloadEvent.getInstance().post(new DownloadEventData(task, 6));
        assertEquals(3, DownloadStatusUtil.getStatus(URL, PKG));

        assertEquals(4, payloads.size());
        assertSame(DownloadEvent.getInstance(), sources.get(0));
        assertEquals("disk full", ((DownloadEventData) payloads.get(2)).errorMsg);

        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals(6, DownloadStatusUtil.getStatus(URL, PKG));
    }
}
