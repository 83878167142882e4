package com.ak.torch;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the ad tests share: listeners that note each call, and a bounded wait for the first one. */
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
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return (T) loaded;
    }
}
