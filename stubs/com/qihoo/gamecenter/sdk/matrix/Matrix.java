package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import zygame.utils.Utils;

/**
 * Stand-in for the game-center SDK's entry class, a sign-in and billing service (outside code,
 * not served). It answers each request on the main thread, as the service's pages do: init done
 * (2092) once an activity is bound, login and switch account (257, 258) with a new access token,
 * the real-name query (2052) with the status the host set, quit (2050) with "exit" (which 2).
 * Pay (1025) always answers unpaid.
 */
public class Matrix {
    private static boolean initialised;
    private static CPCallBackMgr.MatrixCallBack callBack;
    private static Activity activity;
    private static final Set<String> TOKENS = new HashSet<>();
    private static int realNameStatus;
    private static Intent lastIntent;

    public static void initInApplication(Application application) {
        System.out.println("Matrix: init in " + application.getPackageName());
        initialised = true;
    }

    public static void setActivity(Activity current, CPCallBackMgr.MatrixCallBack cb, boolean landscape) {
        activity = current;
        callBack = cb;
        if (!initialised) {
            System.err.println("Matrix: initInApplication was not called");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.execute(current, 2092, "");
            }
        });
    }

    /** Host side: the user asks for another account in the service's floating window. */
    public static void switchAccount() {
        if (callBack != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.execute(activity, 258, "");
                }
            });
        }
    }

    /** Host side: the real-name status the query answers (0 no data, 1 minor, 2 adult). */
    public static void setRealNameStatus(int status) {
        realNameStatus = status;
    }

    /** Host side: the last request the game made, or null. */
    public static Intent getLastIntent() {
        return lastIntent;
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback cb) {
        invokeActivity(context, intent, cb);
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback cb) {
        lastIntent = intent;
        int code = intent.getIntExtra("function_code", 0);
        System.out.println("Matrix: request " + code + " " + intent.getExtras());
        String answer;
        try {
            switch (code) {
                case 257:
                case 258:
                    String token = UUID.randomUUID().toString().replace("-", "");
                    TOKENS.add(token);
                    answer = new JSONObject().put("errno", 0)
                            .put("data", new JSONObject().put("access_token", token)).toString();
                    break;
                case 2052:
                    if (!TOKENS.contains(intent.getStringExtra("access_token"))) {
                        answer = error(4010201, "access token invalid");
                    } else {
                        JSONArray ret = new JSONArray().put(new JSONObject().put("status", realNameStatus));
                        answer = new JSONObject().put("error_code", 0)
                                .put("content", new JSONObject().put("ret", ret)).toString();
                    }
                    break;
                case 1025:
                    answer = error(1, "unpaid");
                    break;
                case 2050:
                    answer = new JSONObject().put("which", 2).toString();
                    break;
                default:
                    answer = error(-2, "unsupported function " + code);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onFinished(answer);
            }
        });
    }

    /** The game's key: the QIHOO_APP_KEY meta-data the host handed the framework, or null. */
    public static String getAppKey(Context context) {
        return Utils.getMetaDataKey("QIHOO_APP_KEY");
    }

    public static void statEventInfo(Context context, HashMap<String, String> info) {
        System.out.println("Matrix: event " + info);
    }

    public static void destroy(Context context) {
        activity = null;
        callBack = null;
    }

    private static String error(int code, String msg) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_msg", msg).toString();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
