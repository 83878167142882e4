/*
 * Resolves the ad strategy for one spaceId and hands it to a StrategyListener along with a "where"
 * code. It tries, in order: test-ad mode, a mock strategy from SDKConfig, a locally cached
 * strategy still within its validity period, and then an HTTP GET. A parsed online response is
 * stamped with save_time and written to the local file. Any failure of the network request or of
 * parsing falls back to the cached file whatever its age.
 */
package com.ak.torch.strategy;

import android.text.TextUtils;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.http.GetTask;
import com.ak.torch.base.http.HttpRequest;
import com.ak.torch.base.http.HttpTask;
import com.ak.torch.base.http.TaskListener;
import com.ak.torch.base.http.TaskManager;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.AppInfoUtil;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.base.util.NetworkInfoUtil;
import com.ak.torch.base.util.NetworkUtil;
import com.ak.torch.base.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StrategyRequester implements TaskListener {

    public interface StrategyListener {
        /**
         * The where codes passed by this class are 1 online, 2 valid local cache, 3 cached
         * fallback after a network failure, 4 nothing usable, 5 mock and 6 test-ad mode.
         * requestTimeCost is 0 on every path that makes no network request.
         */
        void onStrategyReady(Strategy strategy, int where, long requestTimeCost);
    }

    private String spaceId;
    /**
     * Set just before the local file is read, so the reported cost includes reading the file and
     * the network round trip.
     */
    private long requestStartTime;//请求开始时间
    private int displayType;//广告的展示方式
    /**
     * Assigned only when the network path is taken; the HTTP callbacks report through it.
     */
    private StrategyListener callback;

    public StrategyRequester(String spaceId) {
        this.spaceId = spaceId;
    }

    /**
     * 开始获取策略
     */
    public final void requestStrategy(StrategyListener callback) {
        if (SDKConfig.isTestAd) {
            Logger.debug("StrategyRequester request test ad,not request strategy");
            callback.onStrategyReady(null, 6, 0L);
            return;
        }
        // A mock is run through parseStrategy, so an invalid mock falls through to the normal
        // path.
        JSONObject mockData = SDKConfig.sMockStrategyList.get(spaceId);
        String strategyString = null;
        if (mockData != null) {
            strategyString = mockData.toString();
        }
        Strategy mockStrategy = parseStrategy(strategyString);
        Logger.debug("StrategyRequester request mockData " + mockStrategy);
        if (mockStrategy != null) {
            callback.onStrategyReady(mockStrategy, 5, 0L);
            return;
        }
        requestStartTime = System.currentTimeMillis();
        String localStrategyString = readLocalStrategy(spaceId);
        Strategy localStrategy = parseStrategy(localStrategyString);
        Logger.debug("StrategyRequester local  " + localStrategy);
        if (localStrategy != null) {
            Logger.debug("StrategyRequester local  " + localStrategy.saveTime + "  " + localStrategy.validityPeriod);
        }
        // saveTime is the millisecond timestamp stamped in onResponse, so validityPeriod counts in
        // the same unit. For example, a strategy saved at T with a period of 3600000 stays valid
        // until T+3600000.
        if (localStrategy != null && localStrategy.saveTime + localStrategy.validityPeriod >= System.currentTimeMillis()) {
            Logger.debug("StrategyRequester request local valid ");
            callback.onStrategyReady(localStrategy, 2, 0L);
            return;
        }
        this.callback = callback;
        Logger.debug("StrategyRequester request getOnlineData ");
        try {
            // Connect and read timeouts are 3000 ms each, and the response arrives in onResponse,
            // onHttpError or onFailure. A throw while building or queueing the request is only
            // logged, and no where code is delivered for it.
            HttpRequest request = new HttpRequest("https://api.example/rec/v2", buildRequestParams());
            request.setRequestMethod(0);
            request.setConnectTimeout(3000);
            request.setReadTimeout(3000);
            GetTask task = new GetTask(request);
            task.setListener(this);
            TaskManager.getInstance().execute(task);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * 读取本地保存的配置文件
     */
    private static String readLocalStrategy(String spaceId) {
        // A missing or unreadable file yields an empty string, which parseStrategy turns into
        // null.
        String localStrategy = "";
        try {
            localStrategy = FileStore.readString(new File(SDKPath.getTorchConfigDFile(spaceId)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localStrategy;
    }

    /**
     * 解析策略的json串，封装为对象
     *
     * @return null表示无可用本地策略
     */
    private static Strategy parseStrategy(String strategyJson) {
        // Null and empty input both mean there is no strategy.
        if (TextUtils.isEmpty(strategyJson)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(strategyJson);
            Strategy strategy = new Strategy();
            // Any missing getX field makes the whole strategy null, even if only one space is
            // malformed. The opt defaults are ro 1, zjs 0, zk 1, max_threshold 0, serial 0 and save_time 0.
            strategy.testid = object.optJSONArray("testid");
            strategy.time_out = object.getInt("time_out");
            strategy.time_out_pro = object.optJSONObject("time_out_pro");
            strategy.finishSign = object.getInt("finish_sign");
            strategy.validityPeriod = object.getInt("validity_period");
            strategy.saveTime = object.optLong("save_time", 0);
            JSONArray array = object.getJSONArray("spaces");
            ArrayList<Strategy.PlSpace> spaces = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);
                Strategy.PlSpace space = new Strategy.PlSpace();
                space.plId = jsonObject.getInt("pl_id");
                space.appkey = jsonObject.getString("appkey");
                space.plSpaceId = jsonObject.getString("pl_spaceid");
                space.ro = jsonObject.optInt("ro", 1);
                space.zjs = jsonObject.optInt("zjs", 0);
                space.time_out = jsonObject.getInt("time_out");
                space.time_out_pro = jsonObject.optJSONObject("time_out_pro");
                space.adcount = jsonObject.getInt("adcount");
                space.ext = JsonUtil.getObject(jsonObject, "ext");
                space.template = space.ext.optInt("template", 0);
                space.dp_open = space.ext.optInt("dp_open", 0);
                space.zk = jsonObject.optDouble("zk",1);
                space.zjs_num = jsonObject.getInt("zjs_num");
                space.maxThreshold = jsonObject.optInt("max_threshold", 0);
                space.position = jsonObject.getInt("position");
                // Only a value of exactly 1 sets serial to true.
                space.serial = jsonObject.optInt("serial", 0) == 1;
                // Each space carries its own finish_sign, but StrategyParallelTask reads only the
                // first one.
                space.finish_sign = jsonObject.getInt("finish_sign");
                spaces.add(space);
            }
            strategy.spaces = spaces;
            return strategy;
        } catch (Exception e) {
            // Any parse error, including a missing required field, is treated the same as having
            // no strategy.
            return null;
        }
    }

    /**
     * 策略请求成功
     */
    @Override
    public final void onResponse(int stateCode, byte[] response) {
        // The bytes are decoded with the platform default charset.
        Logger.debug("StrategyRequester OnRequestListenerSuccess " + new String(response));
        try {
            JSONObject res = new JSONObject(new String(response));
            Strategy strategyData = null;
            // A missing code reads as -1 and counts as a failure.
            if (res.optInt("code", -1) == 0) {
                JSONObject data = res.optJSONObject("data");
                // save_time is stamped before parsing and writing, so the cached file carries its
                // own age for the validity check. A missing data object throws here, and the catch
                // falls back to the local file.
                data.putOpt("save_time", System.currentTimeMillis());
                strategyData = parseStrategy(data.toString());
                if (strategyData != null) {
                    // Only data that parses into a strategy is cached, so a bad response never
                    // replaces a good file.
                    writeToLocal(spaceId, data.toString());
                }
            }
            if (strategyData == null) {
                // A nonzero code or an unparseable payload uses the last cached strategy.
                useLocalStrategy();
            } else if (callback != null) {
                //1为从线上拿取来的
                callback.onStrategyReady(strategyData, 1, System.currentTimeMillis() - requestStartTime);
            }
        } catch (Exception e) {
            Logger.debug("StrategyRequester OnRequestListenerSuccess " + e.getMessage());
            useLocalStrategy();
        }
    }

    /**
     * 策略请求失败
     */
    @Override
    public final void onHttpError(HttpTask task, int code) {
        Logger.debug("StrategyRequester OnRequestListenerFailed " + code);
        // HTTP errors and failures (below) take the same fallback as a bad response.
        useLocalStrategy();
    }

    /**
     * 策略请求异常
     */
    @Override
    public final void onFailure(HttpTask task, Throwable throwable, String message) {
        Logger.debug("StrategyRequester OnRequestListenerException " + message);
        useLocalStrategy();
    }

    /**
     * 策略请求开始
     */
    public final void onRequestStart(HttpTask task) {
    }

    /**
     * 使用上一次存下来的策略
     */
    private void useLocalStrategy() {
        // The file is read again here and its validity period is ignored: any parseable cached
        // strategy is used.
        Strategy localStrategy = parseStrategy(readLocalStrategy(spaceId));
        Logger.debug("StrategyRequester useLast " + localStrategy);
        if (callback != null) {
            if (localStrategy != null) {
                //3为上次的缓存策略
                callback.onStrategyReady(localStrategy, 3, System.currentTimeMillis() - requestStartTime);
            } else {
                //4表示失败
                callback.onStrategyReady(null, 4, System.currentTimeMillis() - requestStartTime);
            }
        }
    }

    /**
     * 写策略到本地
     */
    private static void writeToLocal(String spaceId, String strategy) {
        try {
            // A failed write is only printed; the fresh strategy is still delivered to the
            // callback.
            FileStore.writeString(new File(SDKPath.getTorchConfigDFile(spaceId)), strategy);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建请求参数
     */
    private String buildRequestParams() {
        // If building the JSON throws, an empty string is returned and the request is still sent
        // with it.
        String params = "";
        try {
            JSONObject data = new JSONObject();
            data.put("pver", 1);
            data.put("agappkey", SDKConfig.APPKEY);
            data.put("apppkg", AppContext.getContext().getPackageName());
            data.put("appvint", AppInfoUtil.getVersionCode(AppContext.getContext().getPackageName()));
            data.put("sdkv", "5.19");
            data.put("sdkcorev", "3165");
            data.put("os", 1);
            data.put("imd5", DeviceInfo.getImeiMd5());
            data.put("net", NetworkUtil.getNetworkType());
            data.put("carrier", DeviceInfo.getCarrier());
            data.put("model", DeviceInfo.getModel());
            data.put("channelid", 7);
            data.put("androidid", DeviceInfo.getAndroidId());
            data.put("time", String.valueOf(TimeUtil.currentTimeMillis()));
            data.put("dip", NetworkInfoUtil.getDensityDpi());
            data.put("sw", NetworkInfoUtil.getScreenWidth());
            data.put("so", NetworkInfoUtil.getOrientation());
            data.put("osv", DeviceInfo.getOsVersion());
            data.put("sh", NetworkInfoUtil.getScreenHeight());
            data.put("m2id", DeviceInfo.getM2id());
            data.put("serialid", String.valueOf(DeviceInfo.getSerial()));
            data.put("bssid", NetworkUtil.getBssid());
            String appName = AppInfoUtil.getAppName(AppContext.getContext().getPackageName());
            data.put("appname", appName);
            data.put("brand", String.valueOf(DeviceInfo.getBrand()));
            data.put("imsi", DeviceInfo.getImsi());
            data.put("osvint", DeviceInfo.getOsVersionInt());
            data.put("agspaceid", spaceId);
            data.put("isScreenLocked", DeviceInfo.isScreenLocked());
            data.put("oaid", DeviceInfo.getOaid());
            // This is 0 unless setDisplayType was called before requestStrategy.
            data.put("displaytype", displayType);
            params = data.toString();
        } catch (Exception e) {
            Logger.debug(e);
        }
        return params;
    }

    /**
     * 请求策略时传入
     */
    public final void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
