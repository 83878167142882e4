package com.ak.torch;

import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the ad tests share: listeners that note each call, a bounded wait for work that ends on
 * other threads, and a view lookup.
 */
public abstract class LoadRecordingTest {
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    protected volatile Object loaded;

    /** A listener that notes each call (with its first int argument) and keeps what a load gives. */
    @SuppressWarnings("unchecked")
    protected <T> T recorder(Class<?> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            if (method.getName().equals("onAdLoadSuccess")) {
                loaded = args[0];
            }
            String event = method.getName();
            for (int i = 0; args != null && i < args.length; i++) {
                if (args[i] instanceof Integer) {
                    event += " " + args[i];
                    break;
                }
            }
            events.add(event);
            return null;
        });
    }

    /** Runs the main looper until a listener has heard something; some steps run on other threads. */
    @SuppressWarnings("unchecked")
    protected <T> T await() throws InterruptedException {
        await(() -> !events.isEmpty());
        return (T) loaded;
    }

    /** Runs the main looper until the condition holds, for at most about ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first view of the type in the tree, depth first, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
