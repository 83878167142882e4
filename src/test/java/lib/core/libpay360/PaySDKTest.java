/*
 * Drives InitPay and PaySDK against the Matrix class, whose last intent the tests read, and a
 * StandInAdServer that answers the sign-in user lookup. Setup registers product 1 at price 6, sets
 * the pay API base, turns test pay off and records the pay listener's results. logIn waits for a
 * new current user with a known age. checkLastLogin compares the user the server returns for the
 * token with the framework's user.
 */
package lib.core.libpay360;

import static com.ak.torch.LoadRecordingTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
 * stand-in; the sign-in service's user lookup is answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySDKTest {
    /**
     * The lookup query must carry this key, as given in the QIHOO_APP_KEY metadata.
     */
    private static final String APP_KEY = "keng-app-key";

    /**
     * The table is empty: the server is used only to answer and record the user lookup.
     */
    private final StandInAdServer server = new StandInAdServer(new StrategyTable());
    private final List<String> payEvents = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;
    private PaySDK paySDK;

    @Before
    public void frameworkStarts() throws Exception {
        server.start();
        Map<String, String> meta = new HashMap<>();
        meta.put("KENG_APPID", "keng-9");
        meta.put("QIHOO_APP_KEY", APP_KEY);
        Utils.init(RuntimeEnvironment.getApplication(), meta);
        new InitPay().onInit(null);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.setActivity(activity);
        // The order for this product carries an amount of "600.0", which is this price times 100.
        PayHandler.getInstance().payCodes.put(1, new ProductData("60 gems", 6f));
        // The notify_uri the test expects is built from this base plus the KENG_APPID.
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
        paySDK = new PaySDK();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginHandsTheServersUserToTheFrameworkAndAuthenticatesByRealNameStatus() throws Exception {
        // real-name status -> age: 2 an adult, 1 a minor, 0 and unknown ones a guest (0)
        int[][] cases = {{2, 20}, {1, 16}, {0, 0}, {3, 0}};
        Set<String> sexes = new HashSet<>();
        // Runs at least once per case, then keeps going until all three sex values have been seen,
        // with a cap of 40 rounds. i % cases.length cycles through the cases, so i = 2 and i = 6
        // both use status 0.
        for (int i = 0; i < 40 && (i < cases.length || sexes.size() < 3); i++) {
            int[] c = cases[i % cases.length];
            Matrix.setRealNameStatus(c[0]);
            // The first round logs in through onInit; later rounds with status 0 switch accounts,
            // and the rest call onLogin.
            logIn(i == 0 ? () -> paySDK.onInit(null) : c[0] == 0 ? Matrix::switchAccount : paySDK::onLogin);
            assertEquals(c[1], AddictionUtils.getAge());
            sexes.add(checkLastLogin());
        }
        assertEquals(Set.of("男", "女", ""), sexes);
    }

    @Test
    public void payOfAKnownProductSendsTheOrderAndEndsUnpaidWhileAnUnknownIdOnlyLogs() throws Exception {
        logIn(() -> paySDK.onInit(null));
        UserData user = UserData.getCurrent();

        paySDK.pay(1);
        Bundle order = Matrix.getLastIntent().getExtras();
        assertEquals(1025, order.getInt("function_code"));
        assertEquals("600.0", order.getString("amount"));
        assertEquals("60 gems 1 " + user.openid + " " + user.nickName + " " + user.openid,
                order.getString("product_name") + " " + order.getString("product_id")
                + " " + order.getString("qihoo_user_id") + " " + order.getString("app_user_name")
                + " " + order.getString("app_user_id"));
        assertEquals("https://pay.game.example/api/order/360_keng-9", order.getString("notify_uri"));
        assertFalse(order.getString("app_order_id").isEmpty());
        // Real pay reports two events: "pay false 1" and then "error 404" with its message.
        await(() -> payEvents.size() == 2);
        assertEquals("[pay false 1, error 404 支付失败]", payEvents.toString());

        KengSDK.getInstance().setTestPay(true);
        paySDK.pay(1);
        // With test pay on, the amount becomes "1" instead of the product's price.
        assertEquals("1", Matrix.getLastIntent().getStringExtra("amount"));
        await(() -> payEvents.size() == 4);

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, "UTF-8"));
        try {
            // Product 99 is not registered, so pay only logs; the last intent still carries 1025
            // from the previous pay, and no event is added.
            paySDK.pay(99);
        } finally {
            System.setErr(err);
        }
        // Runs any posted tasks, so a late event would be counted before the size check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log.toString("UTF-8").contains("计费点信息获取失败"));
        assertEquals(1025, Matrix.getLastIntent().getIntExtra("function_code", 0));
        assertEquals(4, payEvents.size());
    }

    @Test
    public void payWhileLoggedOutStartsALoginAndReportsNothing() {
        paySDK.onInit(null);
        // Called right after onInit, before any user exists, so pay starts a login intent (257)
        // instead of an order.
        paySDK.pay(1);

        assertEquals(257, Matrix.getLastIntent().getIntExtra("function_code", 0));
        assertTrue(payEvents.isEmpty());
    }

    @Test
    public void exitGoesThroughTheQuitDialogAndClosesTheGame() throws Exception {
        logIn(() -> paySDK.onInit(null));
        // onExit returns true and leaves a 2050 intent; the activity then finishes.
        assertTrue(paySDK.onExit());

        assertEquals(2050, Matrix.getLastIntent().getIntExtra("function_code", 0));
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** Starts a login (the framework binding the plug-in logs in by itself) and waits for the user. */
    private void logIn(Runnable start) throws InterruptedException {
        // Resets the age to -1, so the wait below ends only after this login has set a new one.
        AddictionUtils.reset();
        UserData before = UserData.getCurrent();
        start.run();
        // Compares by reference: the current user must be a different object from the one before
        // the login.
        await(() -> UserData.getCurrent() != before && AddictionUtils.getAge() != -1);
    }

    /**
     * The last login's lookup carried its access token and the host's app key, and the user the
     * server gives for that token reached the framework, its sex mapped "男" 1, "女" 0, blank 2.
     * Returns the user's raw sex.
     */
    private String checkLastLogin() throws Exception {
        Bundle query = Matrix.getLastIntent().getExtras();
        assertEquals(2052, query.getInt("function_code"));
        String token = query.getString("access_token");
        String lookup = null;
        // Keeps the last /user/me request, which is the one from the latest login.
        for (StandInAdServer.Received received : server.requests()) {
            if (received.path.equals("/user/me")) {
                lookup = received.query;
            }
        }
        assertEquals("access_token=" + token + "&app_key=" + APP_KEY, lookup);

        JSONObject answer;
        // Asks the server again for the token's user, to get the values the framework should now
        // hold.
        try (InputStream in = new URL("https://signin.gamecenter.example/user/me?access_token=" + token).openStream()) {
            answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String sex = answer.getString("sex");
        UserData user = UserData.getCurrent();
        assertEquals(answer.getString("id") + " " + answer.getString("name") + " " + answer.getString("avatar")
                + " " + Map.of("男", "1", "女", "0", "", "2").get(sex),
                user.openid + " " + user.nickName + " " + user.avatar + " " + user.sex);
        // The lookup's qihoo_user_id must equal the openid the framework stored.
        assertEquals(user.openid, query.getString("qihoo_user_id"));
        return sex;
    }
}
