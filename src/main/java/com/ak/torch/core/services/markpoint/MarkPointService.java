package com.ak.torch.core.services.markpoint;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.base.BaseService;

import org.json.JSONArray;

/**
 * 该类不做代码混淆
 * Creates tracking events; also the framework service that installs the crash handler and the
 * log collector.
 */
public interface MarkPointService extends BaseService {
    MarkPoint createMark(String agspaceid, String adspaceid, String adappkey, int plid, String reqid, int type, int displaytype, JSONArray testIdpro);

    MarkPoint createMark(TkBean tkBean, int type);

    MarkPoint createMark(String agspaceid, int type, int displaytype, JSONArray testIdpro, int ecpm);

    MarkPoint createMark(int type);

    MarkPoint createMark(TkBean tkBean, int type, int caller, int tkfrom);

    void injectCrashHandler();

    void injectLogCollector();
}
