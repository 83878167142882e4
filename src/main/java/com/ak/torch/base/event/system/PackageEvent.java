package com.ak.torch.base.event.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.event.core.BroadcastEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * Package broadcasts (added, replaced, removed), and any action registered by name, sent to the
 * listeners with the received Intent as payload.
 */
public final class PackageEvent extends BroadcastEvent {

    private static PackageEvent instance;

    /**
     * The receiver is registered with the application context when the instance is created.
     */
    public static synchronized PackageEvent getInstance() {
        if (instance == null) {
            instance = new PackageEvent();
        }
        return instance;
    }

    private final Set<String> actions = new HashSet<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            send(intent);
        }
    };

    private PackageEvent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(filter);
    }

    /**
     * Also listens for broadcasts of this action. An action already registered is not registered
     * again.
     */
    public synchronized void register(String action) {
        if (actions.add(action)) {
            registerReceiver(new IntentFilter(action));
        }
    }

    private void registerReceiver(IntentFilter filter) {
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
