/*
 * Turns the tracking arrays of one ad source into string lists, one for each event number, read
 * from the inherited json field. Each list is loaded from its own tk_ key on first request and
 * then cached. The video impression entries in tk_v_imp are kept as TrackingUrlInfo objects
 * instead of strings.
 */
package com.ak.torch.plakapi.bean;

import android.support.annotation.NonNull;

import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.apicomm.model.AdFieldsBase;
import com.ak.torch.apicomm.model.TrackingUrlInfo;
import com.ak.torch.base.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlakTrackList extends AdFieldsBase {

    /**
     * Each list stays null until its getter first runs; after that the getter returns the same
     * stored list on every call.
     */
    private List<String> impUrls = null;
    private List<String> impSlideUrls = null;
    private List<String> clickUrls = null;
    private List<String> adCloseUrls = null;

    private List<String> dlBtnUrls = null;
    private List<String> dlBeginUrls = null;
    private List<String> dlDoneUrls = null;
    private List<String> installUrls = null;
    private List<String> activeUrls = null;
    private List<String> openUrls = null;
    private List<String> dpSuccessUrls = null;
    private List<String> dpFailUrls = null;

    /**
     * Holds parsed objects rather than strings and is filled by getUrlInfos.
     */
    private List<TrackingUrlInfo> videoImpBeans = null;
    private List<String> videoStartUrls = null;
    private List<String> videoPauseUrls = null;
    private List<String> videoContinueUrls = null;
    private List<String> videoExitUrls = null;
    private List<String> videoCompleteUrls = null;

    private List<String> h5StartUrls = null;
    private List<String> h5ActUrls = null;
    private List<String> h5SuccessUrls = null;
    private List<String> h5FailUrls = null;

    public PlakTrackList(@NonNull JSONObject adSource, AdExtInfo adExtInfo) {
        super(adSource, adExtInfo);
    }

    /**
     * Builds a new list holding each array element read with optString, in array order; an empty
     * array gives an empty list.
     */
    private List<String> loadUrls(String key) {
        List<String> urls = new ArrayList<>();
        JSONArray array = JsonUtil.optJSONArray(json, key);
        for (int i = 0; i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }

    @Override
    public final List<String> getUrlsType10() {
        // The getter numbers match the event ids PlakAdData passes to PlakEventTracker, for
        // example 10 for the first show and 11 for later ones.
        if (impUrls == null) impUrls = loadUrls("tk_imp");
        return impUrls;
    }

    @Override
    public final List<String> getUrlsType11() {
        if (impSlideUrls == null) impSlideUrls = loadUrls("tk_imp_slide");
        return impSlideUrls;
    }

    @Override
    public final List<String> getUrlsType21() {
        if (clickUrls == null) clickUrls = loadUrls("tk_clk");
        return clickUrls;
    }

    @Override
    public final List<String> getUrlsType31() {
        if (adCloseUrls == null) adCloseUrls = loadUrls("tk_ad_close");
        return adCloseUrls;
    }

    /**
     * 41 to 43 are the download event numbers that PlakAdData sends only for mapped action type 2.
     */
    @Override
    public final List<String> getUrlsType41() {
        if (dlBtnUrls == null) dlBtnUrls = loadUrls("tk_dl_btn");
        return dlBtnUrls;
    }

    @Override
    public final List<String> getUrlsType42() {
        if (dlBeginUrls == null) dlBeginUrls = loadUrls("tk_dl_begin");
        return dlBeginUrls;
    }

    @Override
    public final List<String> getUrlsType43() {
        if (dlDoneUrls == null) dlDoneUrls = loadUrls("tk_dl_done");
        return dlDoneUrls;
    }

    @Override
    public final List<String> getUrlsType51() {
        if (installUrls == null) installUrls = loadUrls("tk_ins");
        return installUrls;
    }

    @Override
    public final List<String> getUrlsType61() {
        if (activeUrls == null) activeUrls = loadUrls("tk_act");
        return activeUrls;
    }

    @Override
    public final List<String> getUrlsType65() {
        if (openUrls == null) openUrls = loadUrls("tk_open");
        return openUrls;
    }

    /**
     * 71 and 72 are the numbers PlakAdData uses for a successful and a failed deep link.
     */
    @Override
    public final List<String> getUrlsType71() {
        if (dpSuccessUrls == null) dpSuccessUrls = loadUrls("tk_dp_suc");
        return dpSuccessUrls;
    }

    @Override
    public final List<String> getUrlsType72() {
        if (dpFailUrls == null) dpFailUrls = loadUrls("tk_dp_fail");
        return dpFailUrls;
    }

    @Override
    public final List<String> getUrlsType81() {
        if (videoStartUrls == null) videoStartUrls = loadUrls("tk_v_start");
        return videoStartUrls;
    }

    @Override
    public final List<String> getUrlsType82() {
        if (videoPauseUrls == null) videoPauseUrls = loadUrls("tk_v_pause");
        return videoPauseUrls;
    }

    @Override
    public final List<String> getUrlsType83() {
        if (videoContinueUrls == null) videoContinueUrls = loadUrls("tk_v_conti");
        return videoContinueUrls;
    }

    @Override
    public final List<String> getUrlsType84() {
        if (videoExitUrls == null) videoExitUrls = loadUrls("tk_v_exit");
        return videoExitUrls;
    }

    @Override
    public final List<String> getUrlsType85() {
        if (videoCompleteUrls == null) videoCompleteUrls = loadUrls("tk_v_comp");
        return videoCompleteUrls;
    }

    @Override
    public final List<String> getUrlsType92() {
        if (h5StartUrls == null) h5StartUrls = loadUrls("tk_h5_start");
        return h5StartUrls;
    }

    @Override
    public final List<String> getUrlsType91() {
        if (h5ActUrls == null) h5ActUrls = loadUrls("tk_h5_act");
        return h5ActUrls;
    }

    @Override
    public final List<String> getUrlsType93() {
        if (h5SuccessUrls == null) h5SuccessUrls = loadUrls("tk_h5_suc");
        return h5SuccessUrls;
    }

    @Override
    public final List<String> getUrlsType94() {
        if (h5FailUrls == null) h5FailUrls = loadUrls("tk_h5_fail");
        return h5FailUrls;
    }

    @Override
    public final List<TrackingUrlInfo> getUrlInfos() {
        // Built once. Each tk_v_imp entry, fetched by position through JsonUtil.optJSONObjectAt,
        // is wrapped in its own TrackingUrlInfo in array order.
        if (videoImpBeans == null) {
            videoImpBeans = new ArrayList<>();
            JSONArray array = JsonUtil.optJSONArray(json, "tk_v_imp");
            for (int i = 0; i < array.length(); i++) {
                videoImpBeans.add(new TrackingUrlInfo(JsonUtil.optJSONObjectAt(array, i)));
            }
        }
        return videoImpBeans;
    }
}
