/*
 * Builds one JSON tracking record for an ad event and sends it to a reporting endpoint. A
 * constructor sets the event type and fills the shared payload with system info and ad-space
 * identifiers, taken either from explicit arguments or from a TkBean. The add methods then write
 * extra fields into that same payload and return this, so calls can be chained. send() adds fields
 * read from the bean, picks the endpoint by event type, logs a debug summary and hands a request
 * task to TaskManager. Calls are expected in that order, because send() serializes the payload as
 * it stands at that moment.
 */
package com.ak.torch.markpoint;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.http.GetTask;
import com.ak.torch.base.http.HttpRequest;
import com.ak.torch.base.http.HttpTask;
import com.ak.torch.base.http.TaskManager;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.base.util.SpaceKeyUtil;
import com.ak.torch.base.util.StringUtil;
import com.ak.torch.base.util.TimeUtil;
import com.ak.torch.core.services.markpoint.MarkPoint;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The interface methods are final here, and all of them write into the one payload object held by
 * this instance.
 */
public final class TrackingMarkPoint implements MarkPoint {

    /**
     * Event code that selects the bean fields and the endpoint in send(), and is appended to both
     * the request URL and its tag.
     */
    private int eventType;

    /**
     * JSON record written by every method; it is null only when a TkBean constructor received a
     * null bean.
     */
    private TrackingPayload payload;

    /**
     * Set only by the two TkBean constructors; while it is null, send() adds no per-ad fields and
     * uses the default endpoint.
     */
    private TkBean tkBean;

    /**
     * Minimal record holding only system info and the type, with no ad-space ids; since no bean is
     * kept, send() adds nothing per ad.
     */
    public TrackingMarkPoint(int eventType) {
        this.eventType=eventType;
        payload = new TrackingPayload();
        try {
            payload.fillSystemInfo();
            JsonUtil.put(payload,"type",eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the ids from explicit arguments; ecpm is passed as 0 here, so "zjs" is always 0 for
     * records built this way.
     */
    public TrackingMarkPoint(String agspaceid, String adspaceid, String adappkey, int plid, String reqid, int eventType, int displaytype, JSONArray testIdpro) {
        this.eventType=eventType;
        payload = new TrackingPayload();
        try {
            fillTkParams(agspaceid, adspaceid, adappkey, plid, reqid, eventType, displaytype, testIdpro,0);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * With a null bean nothing is assigned, so eventType stays 0, payload stays null and send()
     * sends nothing. The bean is kept because send() reads per-ad fields from it.
     */
    public TrackingMarkPoint(TkBean tkBean, int eventType) {
        if (null != tkBean) {
            this.tkBean = tkBean;
            this.eventType=eventType;
            payload = new TrackingPayload();
            try {
                // Space ids, app key, platform id, request id, display type, test ids and ecpm all
                // come from the bean, so empty bean ids fall back to the derived values in
                // fillTkParams.
                fillTkParams(this.tkBean.getTorchSpaceId(), this.tkBean.getAdSpaceId(),
                        this.tkBean.getAppKey(), this.tkBean.getPlatformId(),
                        this.tkBean.getReqId(), eventType, tkBean.getDisplayType(), tkBean.getTestIdArry(), this.tkBean.getEcpm());
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Only the torch space id, app key, type, display type, test ids and ecpm are set; adspaceid,
     * adappkey, plid and reqid stay absent from the payload.
     */
    public TrackingMarkPoint(String agspaceid, int eventType, int displaytype, JSONArray testIdpro, int ecpm) {
        this.eventType=eventType;
        payload = new TrackingPayload();
        try {
            fillSimpleParams(agspaceid,eventType, displaytype, testIdpro, ecpm);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Same as the two-argument TkBean constructor, but the record also carries caller and tkfrom;
     * a null bean again leaves payload null.
     */
    public TrackingMarkPoint(TkBean tkBean, int eventType, int caller, int tkfrom) {
        if (null != tkBean) {
            this.tkBean = tkBean;
            this.eventType=eventType;
            payload = new TrackingPayload();
            try {
                fillFullParams(this.tkBean.getTorchSpaceId(), this.tkBean.getAdSpaceId(),
                        this.tkBean.getAppKey(), this.tkBean.getPlatformId(),
                        this.tkBean.getReqId(), eventType,caller,tkfrom, tkBean.getDisplayType(), tkBean.getTestIdArry(), this.tkBean.getEcpm());
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * fillTkParams plus caller and tkfrom; any Throwable is logged, ends the remaining puts and
     * still returns the partly filled payload.
     */
    private TrackingPayload fillFullParams(final String agspaceid, final String adspaceid, final String adappkey,
                                           final int plid, final String reqid, final int type, final int caller,
                                           final int tkfrom, final int displaytype, final JSONArray testIdpro, final int ecpm){
        try {
            payload.fillSystemInfo();
            JsonUtil.put(payload, "adspaceid", adspaceid);
            JsonUtil.put(payload, "agappkey", SDKConfig.APPKEY);
            JsonUtil.put(payload, "caller", caller);
            JsonUtil.put(payload, "tkfrom", tkfrom);
            // TextUtils.isEmpty is true for both null and "", so either one gets an id derived
            // from adspaceid by SpaceKeyUtil.
            if(TextUtils.isEmpty(agspaceid)) {
                JsonUtil.put(payload, "agspaceid", SpaceKeyUtil.toTorchSpaceId(adspaceid));
            } else {
                JsonUtil.put(payload, "agspaceid", agspaceid);
            }
            // A missing ad app key is derived from the SDK's own app key rather than left empty.
            if(TextUtils.isEmpty(adappkey)) {
                JsonUtil.put(payload, "adappkey", SpaceKeyUtil.toAdAppKey(SDKConfig.APPKEY));
            } else {
                JsonUtil.put(payload, "adappkey", adappkey);
            }
            JsonUtil.put(payload, "plid", plid);
            JsonUtil.put(payload, "reqid", reqid);
            JsonUtil.put(payload,"type",type);
            JsonUtil.put(payload,"caller",caller);
            JsonUtil.put(payload,"tkfrom",tkfrom);
            JsonUtil.put(payload, "displaytype", displaytype);
            JsonUtil.put(payload, "testIdpro", testIdpro);
            JsonUtil.put(payload, "zjs", ecpm);
        } catch (Throwable e) {
            Logger.error(e);
        }
        return payload;
    }

    /**
     * Writes system info, ad-space ids, request id, event type, display type, test ids and ecpm
     * under "zjs"; a Throwable at any step is logged and stops the later puts, so fields written
     * before it remain.
     */
    private TrackingPayload fillTkParams(final String agspaceid, final String adspaceid, final String adappkey,
                                  final int plid, final String reqid, final int type, final int displaytype,
                                  final JSONArray testIdpro, int ecpm) {
        try {
            payload.fillSystemInfo();
            JsonUtil.put(payload, "adspaceid", adspaceid);
            JsonUtil.put(payload, "agappkey", SDKConfig.APPKEY);
            // A null or empty torch space id is replaced by one derived from adspaceid, the same
            // rule fillFullParams uses.
            if(TextUtils.isEmpty(agspaceid)) {
                JsonUtil.put(payload, "agspaceid", SpaceKeyUtil.toTorchSpaceId(adspaceid));
            } else {
                JsonUtil.put(payload, "agspaceid", agspaceid);
            }
            if(TextUtils.isEmpty(adappkey)) {
                JsonUtil.put(payload, "adappkey", SpaceKeyUtil.toAdAppKey(SDKConfig.APPKEY));
            } else {
                JsonUtil.put(payload, "adappkey", adappkey);
            }
            JsonUtil.put(payload, "plid", plid);
            JsonUtil.put(payload, "reqid", reqid);
            JsonUtil.put(payload,"type",type);
            JsonUtil.put(payload, "displaytype", displaytype);
            JsonUtil.put(payload, "testIdpro", testIdpro);
            JsonUtil.put(payload, "zjs", ecpm);
        } catch (Throwable e) {
            Logger.error(e);
        }
        return payload;
    }


    /**
     * A JSONException from fillSystemInfo is dropped and the remaining six fields are still
     * written, unlike fillTkParams, where a failure ends the filling.
     */
    private TrackingPayload fillSimpleParams(final String agspaceid, final int type, final int displaytype, final JSONArray testIdpro, int ecpm) {
        try {
            payload.fillSystemInfo();
        } catch (JSONException e) {
        }
        JsonUtil.put(payload, "agspaceid", agspaceid);
        JsonUtil.put(payload, "agappkey", SDKConfig.APPKEY);
        JsonUtil.put(payload, "type", type);
        JsonUtil.put(payload, "displaytype", displaytype);
        JsonUtil.put(payload, "testIdpro", testIdpro);
        JsonUtil.put(payload, "zjs", ecpm);
        return payload;
    }

    /**
     * Each null argument skips only its own pair of fields; a 300x250 view, for example, gives
     * touchablex 300 and touchabley 250.
     */
    @Override
    public final MarkPoint addClick(View touchView, Point downPoint, Point upPoint) {
        if (null != touchView) {
            JsonUtil.put(payload, "touchablex", touchView.getWidth());
            JsonUtil.put(payload, "touchabley", touchView.getHeight());
        }
        if (null != downPoint) {
            JsonUtil.put(payload, "downx", downPoint.x);
            JsonUtil.put(payload, "downy", downPoint.y);
        }
        if (null != upPoint) {
            JsonUtil.put(payload, "upx", upPoint.x);
            JsonUtil.put(payload, "upy", upPoint.y);
        }
        return this;
    }

    /**
     * reqtime is stored as a string, so 1500 becomes "1500"; the status, errcode and errmsg keys
     * are shared with addTorchRequestEvent and addErrorMsg.
     */
    @Override
    public final MarkPoint addRequestEvent(int reqType,int reqnum,int resnum,int status,int errcode,String errmsg,long reqtime,String loadId) {
        JsonUtil.put(payload, "reqtype", reqType);
        JsonUtil.put(payload, "reqnum", reqnum);
        JsonUtil.put(payload, "resnum", resnum);
        JsonUtil.put(payload, "status", status);
        // Error details are added only when status is 1, and the message first passes through
        // StringUtil.sanitize.
        if(status == 1) {
            JsonUtil.put(payload, "errcode", errcode);
            JsonUtil.put(payload, "errmsg", StringUtil.sanitize(errmsg));
        }
        JsonUtil.put(payload, "reqtime", String.valueOf(reqtime));
        JsonUtil.put(payload, "loadid", loadId);

        return this;
    }

    /**
     * With status 1 the sanitized errmsg is added; strategy_cost and costtime stay numeric, unlike
     * reqtime in addRequestEvent.
     */
    @Override
    public final MarkPoint addTorchRequestEvent(int strategyType, long strategyCost, int status,
                                                String errmsg, long costtime) {
        JsonUtil.put(payload, "strategy_type", strategyType);
        JsonUtil.put(payload, "strategy_cost", strategyCost);
        JsonUtil.put(payload, "status", status);
        if(status == 1) {
            JsonUtil.put(payload, "errmsg", StringUtil.sanitize(errmsg));
        }
        JsonUtil.put(payload, "costtime", costtime);
        return this;
    }

    /**
     * The array is stored under "adres_list" exactly as passed.
     */
    @Override
    public final MarkPoint addTorchAdRes(JSONArray adResList) {
        JsonUtil.put(payload, "adres_list", adResList);
        return this;
    }

    @Override
    public final MarkPoint addVideoProgress(int videoProgress) {
        JsonUtil.put(payload, "v_time", videoProgress);
        return this;
    }

    /**
     * adlink is the same key that send() fills from the bean for events 10, 11 and 12, and send()
     * writes it after this call.
     */
    @Override
    public final MarkPoint addH5Action(String path, int actionType) {
        JsonUtil.put(payload, "adlink", path);
        JsonUtil.put(payload, "actiontype", actionType);
        return this;
    }

    @Override
    public final MarkPoint addDislikeLevel(int level) {
        JsonUtil.put(payload, "dislikelevel", level);
        return this;
    }

    @Override
    public final MarkPoint addInstalled(int status) {
        JsonUtil.put(payload, "pkg_status", status);
        return this;
    }

    /**
     * Unlike addRequestEvent, writes both error fields without looking at any status value.
     */
    @Override
    public final MarkPoint addErrorMsg(int errCode, String errMsg) {
        JsonUtil.put(payload, "errcode", errCode);
        JsonUtil.put(payload, "errmsg", StringUtil.sanitize(errMsg));
        return this;
    }

    @Override
    public final MarkPoint addDeepLinkSource(int deepLinkSource) {
        JsonUtil.put(payload, "dp_source_from", deepLinkSource);
        return this;
    }

    /**
     * splash_status is inverted: true becomes 0 and false becomes 1, while both times are written
     * as strings.
     */
    @Override
    public final MarkPoint addSplash(boolean isSuccess, long splashShowTime, long splashHideTime) {
        JsonUtil.put(payload, "splash_status", isSuccess ? 0 : 1);
        JsonUtil.put(payload, "splash_st", String.valueOf(splashShowTime));
        JsonUtil.put(payload, "splash_et", String.valueOf(splashHideTime));
        return this;
    }

    @Override
    public final MarkPoint addDLStatusType(int status) {
        JsonUtil.put(payload, "dl_status_type", status);
        return this;
    }

    /**
     * action_time records when this method runs, not when send() runs; addUrlJumpInfo and
     * addUrlInfo write the same action_time and current_url keys.
     */
    @Override
    public final MarkPoint addLoadFinishInfo(String url, String sourceUrl) {
        JsonUtil.put(payload, "action_time", System.currentTimeMillis());
        JsonUtil.put(payload, "current_url", url);
        JsonUtil.put(payload, "source_url", sourceUrl);
        return this;
    }

    /**
     * current_url receives the old URL and link_url the new one; the two int flags are stored
     * exactly as given.
     */
    @Override
    public final MarkPoint addUrlJumpInfo(String oldUrl, String newUrl, int isClk, int isRefresh) {
        JsonUtil.put(payload, "action_time", System.currentTimeMillis());
        JsonUtil.put(payload, "current_url", oldUrl);
        JsonUtil.put(payload, "link_url", newUrl);
        JsonUtil.put(payload, "user_touch", isClk);
        JsonUtil.put(payload, "link_redirect", isRefresh);
        return this;
    }

    /**
     * A beginTime of -1 means none and leaves begin_time out; any other value, 0 included, is
     * written.
     */
    @Override
    public final MarkPoint addUrlInfo(String url, long beginTime) {
        JsonUtil.put(payload, "action_time", System.currentTimeMillis());
        JsonUtil.put(payload, "current_url", url);
        if (beginTime != -1) {
            JsonUtil.put(payload, "begin_time", beginTime);
        }
        return this;
    }

    @Override
    public final MarkPoint addLinked(boolean hasLinked) {
        JsonUtil.put(payload, "had_linked", hasLinked);
        return this;
    }

    @Override
    public final void send() {
        // A record from a null bean has no payload, so nothing is built or queued.
        if (null == payload) {
            return;
        }
        // Default endpoint; only events 81 to 85 on a record with a bean switch to the video
        // endpoint.
        String server = "https://sdk.markpoint.example/aggregate?type=";
        if (null != tkBean) {
            // Event 100 is the only event that leaves out the bean key.
            if(eventType != 100){
                JsonUtil.put(payload,"indentity_id", tkBean.getKey());
            }
            JsonUtil.put(payload,"adid", tkBean.getAdId());
            JsonUtil.put(payload,"adt_info", tkBean.getAdtInfo());
            // Per-event fields taken from the bean. For reqcosttime, a start of 1000 and a success
            // at 1250 give 250. discosttime is the gap from request success to this send, in
            // TimeUtil.currentTimeMillis units.
            switch (eventType) {
                case 10:
                case 12:
                    JsonUtil.put(payload, "adres", tkBean.getAdContent());
                    JsonUtil.put(payload, "index", tkBean.getIndex());
                    // getAction() is dereferenced here without a check, so these events expect the
                    // bean to carry an action.
                    JsonUtil.put(payload, "adlink", tkBean.getAction().path);
                    JsonUtil.put(payload, "clktype", tkBean.getMarkPointClickType());
                    JsonUtil.put(payload, "reqcosttime", tkBean.getReqSuccessTime() - tkBean.getStartReqTime());
                    JsonUtil.put(payload, "discosttime", TimeUtil.currentTimeMillis() - tkBean.getReqSuccessTime());
                    break;
                case 11:
                    JsonUtil.put(payload, "adlink", tkBean.getAction().path);
                    // fall through: event 11 also reports the click type
                case 21:
                    JsonUtil.put(payload, "clktype", tkBean.getMarkPointClickType());
                    break;
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 51:
                case 61:
                case 65:
                    // A null package name is sent as an empty string, so dl_pkg is present for
                    // every listed download event.
                    JsonUtil.put(payload, "dl_pkg", tkBean.getAction().app_pkg != null ? tkBean.getAction().app_pkg : "");
                    break;
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                    // Event 80 is not listed here, so it stays on the aggregate endpoint even when
                    // a bean is present.
                    server = "https://sdk.markpoint.example/videotrace?type=";
                    break;
                default:
                    break;
            }
        }

        // touches the reporter singleton so that it is initialized
        MarkPointReporter reporter = MarkPointReporter.Holder.INSTANCE;

        // Debug logging only: each branch reads the payload without changing it, and events 0 and
        // 1 also log app, SDK and error details.
        switch (eventType) {
            case 0:
            case 1:
                Logger.debug("ReviewTrackingLog ：event ："+eventType
                        + "；appname:"+payload.optString("appname","")
                        + "；apppkg："+ payload.optString("apppkg","")
                        + "；appv："+ payload.optString("appv","")
                        + "；sdkVersion："+ payload.optString("sdkv","")
                        + "." + payload.optString("sdkcorev","")
                        + "；agappkey："+ payload.optString("agappkey","")
                        + "；agspaceid："+ payload.optString("agspaceid","")
                        + "；adappkey："+ payload.optString("adappkey","")
                        + "；adspaceid："+ payload.optString("adspaceid","")
                        + "；plid："+ payload.optString("plid","")
                        + "；displaytype："+ payload.optString("displaytype","")
                        + "；errcode："+ payload.optString("errcode","")
                        + "；errmsg："+ payload.optString("errmsg",""));
                break;

            case 10:
            case 11:
                Logger.debug("ReviewTrackingLog ：event ："+eventType
                        + "；plId:" +payload.optString("plid","")
                        + "；adspaceid：" +payload.optString("adspaceid","")
                        + "；displaytype："+ payload.optString("displaytype",""));
                break;

            case 21:
                Logger.debug("ReviewTrackingLog ：event ："+eventType
                        + "；plId:" +payload.optString("plid","")
                        + "；adspaceid：" +payload.optString("adspaceid","")
                        + "；displaytype："+ payload.optString("displaytype",""));
                break;

            case 31:
                Logger.debug("ReviewTrackingLog ：event ："+eventType
                        + "；plId:" +payload.optString("plid","")
                        + "；adspaceid：" +payload.optString("adspaceid","")
                        + "；displaytype："+ payload.optString("displaytype",""));
                break;

            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                Logger.debug("ReviewTrackingLog ：event ："+eventType
                        + "；plId:" +payload.optString("plid","")
                        + "；adspaceid：" +payload.optString("adspaceid","")
                        + "；displaytype："+ payload.optString("displaytype",""));
                break;

            case 51:
            case 61:
            case 65:
            case 71:
            case 72:
            case 73:
                Logger.debug("ReviewTrackingLog ：event ："+eventType
                        + "；plId:" +payload.optString("plid","")
                        + "；adspaceid：" +payload.optString("adspaceid","")
                        + "；displaytype："+ payload.optString("displaytype",""));
                break;

            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
                Logger.debug("ReviewTrackingLog ：event ："+eventType
                        + "；plId:" +payload.optString("plid","")
                        + "；adspaceid：" +payload.optString("adspaceid","")
                        + "；displaytype："+ payload.optString("displaytype",""));
                break;

            case 91:
            case 92:
            case 93:
            case 94:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
                Logger.debug("ReviewTrackingLog ：event ："+eventType
                        + "；plId:" +payload.optString("plid","")
                        + "；adspaceid：" +payload.optString("adspaceid","")
                        + "；displaytype："+ payload.optString("displaytype",""));
                break;
            default:

                break;
        }
        // For example, event 81 with a bean gives the videotrace URL ending in type=81 and the tag
        // torch_81.
        String url=server+eventType;
        String body=payload.toString();
        String tag="torch_"+eventType;
        // ErrorForwarder becomes the task's listener, so it receives the outcome of the request.
        ErrorForwarder errorForwarder = new ErrorForwarder();
        HttpRequest request = new HttpRequest(url, body);
        request.setTag(tag);
        // Retries are off, so a failed report is not resent by this request.
        request.setRetryEnabled(false);
        // never taken: the checked value is empty
        if (!TextUtils.isEmpty("")) {
            request.setContentType("");
        }
        // Errors raised while building or queuing the task are logged as warnings and not
        // rethrown, so send() returns normally.
        try {
            HttpTask task = new GetTask(request);
            task.setListener(errorForwarder);
            TaskManager.getInstance().execute(task);
        } catch (Throwable e) {
            Logger.warn(e);
        }
    }
}
