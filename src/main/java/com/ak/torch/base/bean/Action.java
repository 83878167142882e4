/*
 * Plain mutable holder for what clicking an ad does: one of the ACTION_ codes, plus app download
 * details, a browser package, a landing-page path and raw action JSON.
 */
package com.ak.torch.base.bean;

import org.json.JSONObject;

public class Action {

    public static final int ACTION_NONE =  -1;

    //点击后不跳转第三方落地页
    public static final int ACTION_INNERLP = 0;

    //外链apk下载
    public static final int ACTION_DOWNLOAD = 1;

    //点击后跳转系统落地页
    public static final int ACTION_SYSTEMLP = 2;

    public String app_pkg;

    public String app_name;

    public long app_size;

    public String app_md5;

    public int app_vc;

    public String browser_pkg;

    //点击后跳转第三方落地页 路径
    public String path;

    public JSONObject actionInfo;

    /**
     * Every field starts at its default; callers fill the public fields directly.
     */
    public Action(){

    }

}
