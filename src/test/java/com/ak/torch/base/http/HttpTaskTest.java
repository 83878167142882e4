package com.ak.torch.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HttpTaskTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = (exchange.getRequestMethod() + ":" + body + ":"
                    + exchange.getRequestHeaders().getFirst("User-Agent")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static final class Recorder implements TaskListener {
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        byte[] body;
        Throwable failure;
        int retries;

        @Override
        public void onResponse(int stateCode, byte[] body) {
            code = stateCode;
            this.body = body;
            done.countDown();
        }

        @Override
        public void onHttpError(HttpTask task, int stateCode) {
            code = stateCode;
            done.countDown();
        }

        @Override
        public void onFailure(HttpTask task, Throwable throwable, String message) {
            failure = throwable;
            done.countDown();
        }

        @Override
        public void onRetry(HttpTask task) {
            retries++;
        }
    }

    private static Recorder run(HttpTask task) throws InterruptedException {
        Recorder recorder = new Recorder();
        task.setListener(recorder);
        TaskManager.getInstance().execute(task);
        assertEquals(true, recorder.done.await(10, TimeUnit.SECONDS));
        return recorder;
    }

    private static String text(Recorder recorder) {
        return new String(recorder.body, StandardCharsets.UTF_8);
    }

    @Test
    public void getAndPostReachTheServerAndComeBackThroughTheListener() throws Exception {
        HttpRequest get = new HttpRequest(base + "/echo", "");
        get.setUserAgent("torch_pl_41");
        Recorder got = run(new GetTask(get));
        assertEquals(200, got.code);
        assertEquals("GET::torch_pl_41", text(got));

        HttpRequest post = new HttpRequest(base + "/echo", "{\"a\":1}");
        post.setUserAgent("ua");
        assertEquals("POST:{\"a\":1}:ua", text(run(new PostTask(post))));

        // A GET that carries a body sends it, as a POST.
        HttpRequest getWithBody = new HttpRequest(base + "/echo", "q");
        getWithBody.setUserAgent("ua");
        assertEquals("POST:q:ua", text(run(new GetTask(getWithBody))));
    }

    @Test
    public void statusOutside2xxGoesToOnHttpError() throws Exception {
        Recorder recorder = run(new GetTask(new HttpRequest(base + "/missing", "")));
        assertEquals(404, recorder.code);
        assertNull(recorder.body);
    }

    @Test
    public void failedAttemptsAreRepeatedOnlyWhileRetriesAreEnabled() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpRequest retried = new HttpRequest("http://127.0.0.1:" + port + "/", "");
        retried.setRetryCount(1);
        Recorder once = run(new PostTask(retried));
        assertNotNull(once.failure);
        assertEquals(1, once.retries);

        HttpRequest noRetry = new HttpRequest("http://127.0.0.1:" + port + "/", "");
        noRetry.setRetryCount(1);
        noRetry.setRetryEnabled(false);
        Recorder never = run(new PostTask(noRetry));
        assertNotNull(never.failure);
        assertEquals(0, never.retries);
    }
}
