package com.ak.torch.base.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ak.torch.base.appcontext.AppContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Images are fetched from a local server into views and into the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        TorchImageLoader.init(app);
        Bitmap bitmap = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                boolean found = exchange.getRequestURI().getPath().endsWith(".png");
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (found) {
                        out.write(body);
                    }
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void servedImageAppearsInTheView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.load(base + "icon.png", view);
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        assertEquals(7, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void listGivesCachedPathsInOrderAndAMissingImageGivesOneError() throws Exception {
        final List<Object> results = new ArrayList<>();
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onSuccess(ArrayList<String> localPaths) {
                synchronized (results) {
                    results.add(localPaths);
                }
            }

            @Override
            public void onError() {
                synchronized (results) {
                    results.add("error");
                }
            }
        };
        ImageLoader.load(new ArrayList<>(Arrays.asList(base + "a.png", base + "b.png")), callback);
        ImageLoader.load(new ArrayList<>(Arrays.asList(base + "c.png", base + "gone", base + "missing")), callback);
        for (int i = 0; i < 200 && results.size() < 2; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);

        assertEquals(2, results.size());
        assertTrue(results.contains("error"));
        @SuppressWarnings("unchecked")
        List<String> paths = (List<String>) results.get(results.get(0) instanceof List ? 0 : 1);
        assertEquals(2, paths.size());
        assertTrue(paths.get(0).contains(com.ak.torch.base.crypto.AdIdHashUtil.hash(base + "a.png")));
        assertEquals(7, BitmapFactory.decodeFile(paths.get(1)).getWidth());
    }
}
