/*
 * Exposes the mark-point service. Each createMark overload passes its arguments unchanged to the
 * matching TrackingMarkPoint constructor, which builds the payload. injectCrashHandler and
 * injectLogCollector start crash handling and log collection.
 */
package com.ak.torch.markpoint;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.services.markpoint.MarkPoint;
import com.ak.torch.core.services.markpoint.MarkPointService;
import com.ak.torch.markpoint.crash.CrashHandler;
import com.lucan.ajtools.annotations.AJService;

import org.json.JSONArray;

@AJService
public final class MarkPointServiceImpl implements MarkPointService {

    @NonNull
    @Override
    public final String getTag() {
        return "mark_point";
    }

    @Override
    public final MarkPoint createMark(String agspaceid, String adspaceid, String adappkey, int plid, String reqid, int type, int displaytype, JSONArray testIdpro) {
        return new TrackingMarkPoint(agspaceid, adspaceid, adappkey, plid, reqid, type, displaytype, testIdpro);
    }

    @Override
    public final MarkPoint createMark(TkBean tkBean, int type) {
        // A null bean gives a mark point whose send() does nothing, because that constructor
        // assigns no fields.
        return new TrackingMarkPoint(tkBean, type);
    }

    @Override
    public final MarkPoint createMark(String agspaceid, int type, int displaytype, JSONArray testIdpro, int ecpm) {
        return new TrackingMarkPoint(agspaceid, type, displaytype, testIdpro, ecpm);
    }

    @Override
    public final MarkPoint createMark(int type) {
        return new TrackingMarkPoint(type);
    }

    @Override
    public final MarkPoint createMark(TkBean tkBean, int type, int caller, int tkfrom) {
        return new TrackingMarkPoint(tkBean, type, caller , tkfrom);
    }

    @Override
    public final void injectCrashHandler() {
        // The new handler is not kept, so any effect it has must come from its constructor.
        new CrashHandler();
    }

    @Override
    public final void injectLogCollector() {
        LogCollector.init();
    }
}
