package com.ak.torch.markpoint;

import static com.ak.torch.LoadRecordingTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The mark-point service's crash handler keeps the SDK's own crashes, chaining the handler before
 * it, and its log collector uploads them on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    private final StandInAdServer server = new StandInAdServer(new StrategyTable());
    private Thread.UncaughtExceptionHandler original;

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    @Test
    public void anSdkCrashIsKeptAndUploadedOnTheNextStart() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        original = Thread.getDefaultUncaughtExceptionHandler();
        // One-element array so the lambda can count its calls; both crashes must reach it, so the
        // wrapper has to pass on every throwable, not only the SDK's.
        final int[] chained = new int[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> chained[0]++);
        MarkPointServiceImpl service = new MarkPointServiceImpl();
        // Installed after the counting handler, so that handler is the one the wrapper finds and
        // chains.
        service.injectCrashHandler();

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The app crash's only frame is outside com.ak.torch and the second crash's is inside it;
        // only the second should leave a log file.
        handler.uncaughtException(Thread.currentThread(), crash("app crash", "com.example.App"));
        handler.uncaughtException(Thread.currentThread(), crash("sdk crash", "com.ak.torch.X"));

        assertEquals(2, chained[0]);
        File[] logs = new File(SDKPath.getCrashLogDir()).listFiles();
        // One file for two crashes: the app crash was passed on but not kept.
        assertEquals(1, logs.length);

        server.start();
        service.injectLogCollector();
        StandInAdServer.Received[] upload = {null};
        await(() -> {
            for (StandInAdServer.Received received : server.requests()) {
                // Keeps the last request to /t seen in this scan; await repeats the scan until one
                // exists.
                upload[0] = received.path.equals("/t") ? received : upload[0];
            }
            return upload[0] != null;
        });
        // The upload body is JSON whose log field holds the kept crash, so it must contain that
        // crash's message.
        assertTrue(new JSONObject(upload[0].body).getString("log").contains("sdk crash"));
    }

    private static Throwable crash(String message, String className) {
        Throwable crash = new IllegalStateException(message);
        // A single synthetic frame decides which class the crash appears to come from, and the
        // message is the text the upload check searches for.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "run", "A.java", 1)});
        return crash;
    }
}
