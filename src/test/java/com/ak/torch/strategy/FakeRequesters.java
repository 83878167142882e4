/*
 * Provides fake unified-ad requesters for platforms 3, 4, 5 and 7, plus builders for the strategy
 * JSON the tests feed to the loader. Each requester keeps the ReqInfo and listener from init. On
 * request it reads the platform space, logs it to the shared CALLS list, and answers according to
 * the space id. register() clears CALLS on every call but registers with ServiceLocator only once
 * per class loading, so each test sees only its own calls.
 */
package com.ak.torch.strategy;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.UnifiedAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Unified-ad requesters of platforms 3, 4, 5 and 7, registered under their tags (ids no real
 * platform has, so later tests in the same sandbox still find the real requesters). The platform
 * space id tells each what to answer: "fail-…" fails, "hang-…" never answers, "ok-<ecpm>" gives
 * one ad at that price.
 * Every request is recorded as "<plId>:<space id>".
 */
public final class FakeRequesters {
    /**
     * A synchronized list, so request() and the test's assertions can touch it from different
     * threads; tests compare it as a list, so the order of arrival matters.
     */
    static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Guarded by the synchronized register(), so two concurrent callers cannot both register the
     * four requesters.
     */
    private static boolean registered;

    private FakeRequesters() {
    }

    static synchronized void register() {
        // Cleared even when registration is skipped, so a second test starts with an empty log.
        CALLS.clear();
        if (!registered) {
            registered = true;
            ServiceLocator.registerServices(Arrays.<BaseService>asList(new Pl3(), new Pl4(), new Pl5(), new Pl7()));
        }
    }

    /**
     * Builds one platform space entry with adcount 1, zjs_num 0, a 3000 timeout and appkey "app"
     * plus the id. For example, space(5, "ok-50", 1, 0, 1) gives pl_id 5, appkey "app5" and
     * position 1. The ad's price comes from the space id, not from zjs.
     */
    public static JSONObject space(int plId, String plSpaceId, int position, int zjs, int finishSign) throws JSONException {
        return new JSONObject().put("pl_id", plId).put("appkey", "app" + plId).put("pl_spaceid", plSpaceId)
                .put("time_out", 3000).put("adcount", 1).put("zjs_num", 0).put("zjs", zjs)
                .put("position", position).put("finish_sign", finishSign).put("ext", new JSONObject());
    }

    /**
     * Wraps the spaces in a strategy with time_out 5000, the delay the time-out test idles for,
     * and validity_period 600000.
     */
    public static JSONObject strategy(JSONObject... spaces) throws JSONException {
        return new JSONObject().put("time_out", 5000).put("finish_sign", 1).put("validity_period", 600000)
                .put("spaces", new JSONArray(Arrays.asList(spaces)));
    }

    /**
     * Subclasses supply only plId(), which feeds both the tag and nothing else; all answering
     * logic lives here.
     */
    abstract static class Requester implements UnifiedAdRequesterService {
        private ReqInfo reqInfo;
        private AdRequestListener<List<IUnifiedAdapter>> listener;

        abstract int plId();

        @NonNull
        @Override
        public String getTag() {
            // Pl7, for example, registers as "unified_request_7".
            return "unified_request_" + plId();
        }

        @Override
        public void setVideoOption(TorchVideoOption videoOption) {
        }

        @Override
        public void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<IUnifiedAdapter>> listener) {
            // request() reads both fields, so init must come before it.
            this.reqInfo = reqInfo;
            this.listener = listener;
        }

        @Override
        public void request() {
            Strategy.PlSpace space = reqInfo.getPlSpace();
            // Recorded before any branch, so failing and hanging spaces show up too, for example
            // "4:fail-a".
            CALLS.add(space.plId + ":" + space.plSpaceId);
            if (space.plSpaceId.startsWith("fail")) {
                listener.onRequestFailed(1, "no fill " + space.plSpaceId);
                return;
            }
            // No callback at all, so only the loader's own timeout can end the wait for this
            // space.
            if (space.plSpaceId.startsWith("hang")) {
                return;
            }
            final int plId = space.plId;
            // substring(3) drops the three-character prefix, so "ok-300" gives an ecpm of 300. Any
            // other id that is not "fail" or "hang" must have digits from its fourth character on,
            // or parseInt throws.
            final TkBean tkBean = new TkBean(space.appkey, "", space.plSpaceId, plId, 15, null,
                    Integer.parseInt(space.plSpaceId.substring(3)), "key", 0);
            // A dynamic proxy that answers only getAdSourceId and getTkBean with real values.
            IUnifiedAdapter ad = (IUnifiedAdapter) Proxy.newProxyInstance(IUnifiedAdapter.class.getClassLoader(),
                    new Class<?>[]{IUnifiedAdapter.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getAdSourceId":
                                return plId;
                            case "getTkBean":
                                return tkBean;
                            default:
                                // Returns 0 or false for int and boolean results so those calls
                                // don't fail unboxing a null; every other method gets null.
                                return method.getReturnType() == int.class ? (Object) 0
                                        : method.getReturnType() == boolean.class ? (Object) false : null;
                        }
                    });
            listener.onRequestSuccess(Collections.singletonList(ad));
        }
    }

    /**
     * Pl3, Pl4, Pl5 and Pl7 differ only in the platform id they return.
     */
    public static final class Pl3 extends Requester {
        @Override
        int plId() {
            return 3;
        }
    }

    public static final class Pl4 extends Requester {
        @Override
        int plId() {
            return 4;
        }
    }

    public static final class Pl5 extends Requester {
        @Override
        int plId() {
            return 5;
        }
    }

    public static final class Pl7 extends Requester {
        @Override
        int plId() {
            return 7;
        }
    }
}
