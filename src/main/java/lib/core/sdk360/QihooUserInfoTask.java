/*
 * Looks up a user with one GET to the sign-in service. doRequest starts a worker thread that calls
 * request and posts the result through a main-looper Handler. request builds the query, reads the
 * whole body into memory and parses it as JSON. Every failure becomes a null result rather than an
 * exception.
 */
package lib.core.sdk360;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import zygame.utils.ZLog;

/**
 * Asks the sign-in service for the user behind an access token. The request runs off the main
 * thread; the listener gets the answer on the main thread.
 */
public class QihooUserInfoTask {
    static final String USER_URL = "https://signin.gamecenter.example/user/me";

    public static QihooUserInfoTask newInstance() {
        return new QihooUserInfoTask();
    }

    public void doRequest(Context context, final String accessToken, final String appKey,
            final QihooUserInfoListener listener) {
        // The Handler is created on the calling thread but bound to the main looper, so a caller
        // on any thread gets the answer on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a blocking network call, but it returns null instead of throwing.
                final QihooUserInfo userInfo = request(accessToken, appKey);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGotUserInfo(userInfo);
                    }
                });
            }
        }, "QihooUserInfoTask").start();
    }

    private static QihooUserInfo request(String accessToken, String appKey) {
        HttpURLConnection connection = null;
        try {
            // Both values are URL-encoded. A null appKey is sent as an empty app_key, while a null
            // accessToken makes encode throw, which the catch below turns into null.
            URL url = new URL(USER_URL + "?access_token=" + URLEncoder.encode(accessToken, "UTF-8")
                    + "&app_key=" + URLEncoder.encode(appKey == null ? "" : appKey, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 counts as a failed lookup.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ZLog.error("user lookup answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads to the end of the stream in 4 KB chunks; the text is decoded as UTF-8 only
            // after the whole body has arrived.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new QihooUserInfo(new JSONObject(body.toString("UTF-8")));
        } catch (Exception e) {
            ZLog.error("user lookup failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
