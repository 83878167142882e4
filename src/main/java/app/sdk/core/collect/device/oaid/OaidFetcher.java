/*
 * Gets the advertising id by binding the advertising-id service. fetch() checks that the service
 * resolves, binds it, waits on a queue for the binder passed to onServiceConnected, then makes one
 * raw Binder call and reads the string reply. The binding is released in a finally block whether
 * the call succeeds, times out or throws.
 */
package app.sdk.core.collect.device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reads the device's advertising id from the system's advertising-id service (bound over Binder).
 * The service answers on the main thread, so fetch from another thread.
 */
public class OaidFetcher {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * The transaction code and the interface token the service's Binder stub checks for its get-id
     * call.
     */
    private static final int TRANSACTION_GET_ID = 1;

    private final Context context;

    public OaidFetcher(Context context) {
        Context app = context.getApplicationContext();
        // The application context is kept when there is one, so the binding is not tied to a
        // short-lived context.
        this.context = app == null ? context : app;
    }

    /** The id; throws when the device has no such service, the bind fails or no answer comes in time. */
    public String fetch(long timeout, TimeUnit unit) throws Exception {
        Intent intent = new Intent(ACTION).setPackage(SERVICE_PACKAGE);
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            throw new IllegalStateException("no advertising-id service on this device");
        }
        // onServiceConnected hands the binder over through this queue, and poll waits for it at
        // most the given timeout before a TimeoutException.
        final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("cannot bind the advertising-id service");
        }
        try {
            IBinder binder = binders.poll(timeout, unit);
            if (binder == null) {
                throw new TimeoutException("advertising-id service did not connect");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                binder.transact(TRANSACTION_GET_ID, data, reply, 0);
                // readException rethrows a failure the service wrote into the reply, before the id
                // string is read.
                reply.readException();
                return reply.readString();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
