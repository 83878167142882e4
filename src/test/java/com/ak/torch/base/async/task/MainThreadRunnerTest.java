package com.ak.torch.base.async.task;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainThreadRunnerTest {
    private final List<String> steps = Collections.synchronizedList(new ArrayList<String>());

    private static boolean onMain() {
        return Looper.myLooper() == getMainLooper();
    }

    private <T> Continuation<T, Object> record(final String name) {
        return task -> {
            steps.add(name + ":" + onMain());
            return null;
        };
    }

    @Test
    public void chainStartedOffTheMainThreadRunsOnTheMainLooper() throws Exception {
        Thread worker = new Thread(() -> MainThreadRunner.call(() -> steps.add("call:" + onMain()))
                .continueWith(record("then")));
        worker.start();
        worker.join();
        assertTrue(steps.isEmpty());

        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("call:true", "then:true"), steps);
    }

    @Test
    public void backgroundStepThatThrowsStillContinuesOnTheMainLooper() throws Exception {
        MainThreadRunner.callInBackground(() -> {
            steps.add("background:" + onMain());
            throw new IllegalStateException("fails");
        }).continueWith(record("then"));

        for (int i = 0; i < 500 && steps.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("background:false", "then:true"), steps);
    }

    @Test
    public void postIsDeferredEvenOnTheMainThread() {
        MainThreadRunner.post(() -> steps.add("posted"));
        assertTrue(steps.isEmpty());
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("posted"), steps);
    }
}
