/*
 * Request strategy data: a global timeout plus a list of per-platform PlSpace entries, each with
 * its own timeout, priority and display switches. Both getTimeOut methods pick a timeout by
 * network type. They turn NetworkUtil.getNetworkType() into a string, look that key up in
 * time_out_pro, and use the flat time_out when there is no table or when the key is missing or not
 * an int.
 */
package com.ak.torch.base.bean;

import com.ak.torch.base.util.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略
 */
public class Strategy {

    public int time_out;//请求超时时间

    public JSONObject time_out_pro;//根据网络类型的超时时间

    public JSONArray testid;

    public long validityPeriod;//有效时间

    public long saveTime;//保存时间,创建时间

    public int finishSign;//平台加完之后标识符

    public ArrayList<PlSpace> spaces;

    /**
     * Example: if the network type is 4 and time_out_pro is {"4":3000}, this returns 3000; with
     * {"1":2000}, getInt throws and time_out is returned instead.
     */
    public int getTimeOut() {
        int timeOut;
        if (time_out_pro == null) {
            timeOut = time_out;
        } else {
            try {
                timeOut = time_out_pro.getInt(String.valueOf(NetworkUtil.getNetworkType()));
            } catch (JSONException e) {
                timeOut = time_out;
            }
        }
        return timeOut;
    }

    public static class PlSpace {

        public int plId;

        public String plSpaceId;

        public int position;
        public int priority;//优先级
        public double zk;
        public boolean serial;
        public int time_out;//请求超时时间
        public JSONObject time_out_pro;//请求超时时间（按网络类型区分）
        public int adcount;
        public int finish_sign;//平台加完之后标识符
        public String appkey;
        public JSONObject ext;

        public int dp_open;//动判开关。0/1；
        public int template;//模板广告的标识。0/1；dp_open如果为0，则此参数无效。
        public int ro;//组内平台的请求模式。0/1；dp_open如果为0，则此参数无效。
        public int zjs;//是否显示倒计时0/1；dp_open如果为0，则此参数无效。
        public int zjs_num;//显示倒计时的临界值。dp_open如果为0，则此参数无效。

        public int maxThreshold = 0;//最大阈值

        public PlSpace() { }

        public PlSpace(int plId, String plSpaceId) {
            this.plId = plId;
            this.plSpaceId = plSpaceId;
        }

        /**
         * hashCode and equals keep Object identity, so two PlSpace instances with the same plId
         * and plSpaceId still count as different keys in sets and maps.
         */
        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        /**
         * Same lookup and fallback as Strategy.getTimeOut, applied to this entry's own
         * time_out_pro and time_out.
         */
        public int getTimeOut() {
            int timeOut;
            if (time_out_pro == null) {
                timeOut = time_out;
            } else {
                try {
                    timeOut = time_out_pro.getInt(String.valueOf(NetworkUtil.getNetworkType()));
                } catch (JSONException e) {
                    timeOut = time_out;
                }
            }
            return timeOut;
        }
    }
}
