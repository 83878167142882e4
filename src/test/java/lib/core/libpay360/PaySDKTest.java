package lib.core.libpay360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import zygame.anti.AddictionUtils;
import zygame.core.KengSDK;
import zygame.core.KengSDKEvents;
import zygame.data.ProductData;
import zygame.data.UserData;
import zygame.handler.PayApiHandler;
import zygame.handler.PayHandler;
import zygame.listeners.PayListener;
import zygame.utils.Utils;

/**
 * The login/pay plug-ins driven as the game framework drives them, against the game-center
 * stand-in. The sign-in service's user lookup is answered by a local server that the https proxy
 * setting points the lookup host at, so that each test picks the user it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySDKTest {
    private static final String HOST = "signin.gamecenter.example";

    private final List<String> payEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<String> lookups = Collections.synchronizedList(new ArrayList<>());
    private volatile String userJson;
    private ServerSocket proxy;
    private Activity activity;
    private PaySDK paySDK;

    @Before
    public void frameworkStarts() throws Exception {
        startLookupServer();
        Map<String, String> meta = new HashMap<>();
        meta.put("KENG_APPID", "keng-9");
        Utils.init(RuntimeEnvironment.getApplication(), meta);
        new InitPay().onInit(null);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.setActivity(activity);
        PayHandler.getInstance().payCodes.put(1, new ProductData("60 gems", 6f));
        PayApiHandler.API = "https://pay.game.example/";
        KengSDK.getInstance().setTestPay(false);
        KengSDKEvents.setPayListener(new PayListener() {
            @Override
            public void onPostPay(boolean success, int payId) {
                payEvents.add("pay " + success + " " + payId);
            }

            @Override
            public void onPostError(int code, String msg) {
                payEvents.add("error " + code + " " + msg);
            }
        });
        AddictionUtils.reset();
        paySDK = new PaySDK();
    }

    @After
    public void stopLookupServer() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        proxy.close();
    }

    @Test
    public void loginHandsTheUserToTheFrameworkAndAuthenticatesByRealNameStatus() {
        Matrix.setRealNameStatus(2);
        initAndLogIn("{\"id\":\"u1\",\"name\":\"Ann\",\"avatar\":\"http://img.example/a.png\",\"sex\":\"男\"}");

        UserData user = UserData.getCurrent();
        assertEquals("u1 Ann http://img.example/a.png 1",
                user.openid + " " + user.nickName + " " + user.avatar + " " + user.sex);
        assertEquals(20, AddictionUtils.getAge());
        Bundle query = Matrix.getLastIntent().getExtras();
        assertEquals(2052, query.getInt("function_code"));
        assertEquals("u1", query.getString("qihoo_user_id"));
        assertTrue(lookups.get(0).startsWith("GET /user/me?access_token=" + query.getString("access_token") + "&"));

        // status 1 is a minor, 0 and unknown ones a guest; the sex maps to "0" or, when blank, "2"
        Object[][] cases = {{1, "女", 16, "0"}, {0, "", 0, "2"}, {3, "男", 0, "1"}};
        for (Object[] c : cases) {
            userJson = "{\"id\":\"u2\",\"name\":\"Bo\",\"sex\":\"" + c[1] + "\"}";
            Matrix.setRealNameStatus((Integer) c[0]);
            AddictionUtils.reset();
            UserData previous = UserData.getCurrent();
            if ((Integer) c[0] == 0) {
                Matrix.switchAccount();
            } else {
                paySDK.onLogin();
            }
            await(() -> UserData.getCurrent() != previous && AddictionUtils.getAge() != -1);
            assertEquals(c[2], AddictionUtils.getAge());
            assertEquals(c[3], UserData.getCurrent().sex);
        }
    }

    @Test
    public void payOfAKnownProductSendsTheOrderAndEndsUnpaidWhileAnUnknownIdOnlyLogs() throws Exception {
        initAndLogIn("{\"id\":\"u1\",\"name\":\"Ann\",\"sex\":\"\"}");

        paySDK.pay(1);
        Bundle order = Matrix.getLastIntent().getExtras();
        assertEquals(1025, order.getInt("function_code"));
        assertEquals("600.0", order.getString("amount"));
        assertEquals("60 gems 1 u1 Ann u1", order.getString("product_name") + " " + order.getString("product_id")
                + " " + order.getString("qihoo_user_id") + " " + order.getString("app_user_name")
                + " " + order.getString("app_user_id"));
        assertEquals("https://pay.game.example/api/order/360_keng-9", order.getString("notify_uri"));
        assertFalse(order.getString("app_order_id").isEmpty());
        await(() -> payEvents.size() == 2);
        assertEquals("[pay false 1, error 404 支付失败]", payEvents.toString());

        KengSDK.getInstance().setTestPay(true);
        paySDK.pay(1);
        assertEquals("1", Matrix.getLastIntent().getStringExtra("amount"));
        await(() -> payEvents.size() == 4);

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, "UTF-8"));
        try {
            paySDK.pay(99);
        } finally {
            System.setErr(err);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log.toString("UTF-8").contains("计费点信息获取失败"));
        assertEquals(1025, Matrix.getLastIntent().getIntExtra("function_code", 0));
        assertEquals(4, payEvents.size());
    }

    @Test
    public void payWhileLoggedOutStartsALoginAndReportsNothing() {
        paySDK.onInit(null);
        paySDK.pay(1);

        assertEquals(257, Matrix.getLastIntent().getIntExtra("function_code", 0));
        assertTrue(payEvents.isEmpty());
    }

    @Test
    public void exitGoesThroughTheQuitDialogAndClosesTheGame() {
        initAndLogIn("{\"id\":\"u1\",\"name\":\"Ann\",\"sex\":\"\"}");
        assertTrue(paySDK.onExit());

        assertEquals(2050, Matrix.getLastIntent().getIntExtra("function_code", 0));
        await(activity::isFinishing);
    }

    /** The framework binds the plug-in to its activity, which logs in by itself; waits for the user. */
    private void initAndLogIn(String lookupAnswer) {
        userJson = lookupAnswer;
        UserData before = UserData.getCurrent();
        paySDK.onInit(null);
        await(() -> UserData.getCurrent() != before && AddictionUtils.getAge() != -1);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A local https proxy that answers the lookup host itself, with the build's stand-in key (the
     * test JVM's trust store, whose certificate names the host).
     */
    private void startLookupServer() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        Thread server = new Thread(() -> {
            while (!proxy.isClosed()) {
                try (Socket tunnel = proxy.accept()) {
                    BufferedReader connect = new BufferedReader(new InputStreamReader(tunnel.getInputStream()));
                    while (!connect.readLine().isEmpty()) {
                        // the CONNECT request's lines
                    }
                    tunnel.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    SSLSocket https = (SSLSocket) tls.getSocketFactory().createSocket(tunnel, HOST, 443, false);
                    https.setUseClientMode(false);
                    BufferedReader request = new BufferedReader(
                            new InputStreamReader(https.getInputStream(), StandardCharsets.UTF_8));
                    lookups.add(request.readLine());
                    while (!request.readLine().isEmpty()) {
                        // headers
                    }
                    byte[] body = userJson.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = https.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                            + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                    out.flush();
                    https.close();
                } catch (Exception e) {
                    // closed after the test
                }
            }
        });
        server.setDaemon(true);
        server.start();
    }
}
