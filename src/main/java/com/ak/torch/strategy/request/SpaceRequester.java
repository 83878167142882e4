package com.ak.torch.strategy.request;

import android.support.annotation.NonNull;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.AdSourceInfo;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.Event;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.markpoint.MarkPointService;

import java.util.List;

/**
 * Requests one platform space of a strategy: the platform's requester for the ad type is looked
 * up by its tag ("<type>_request_<plId>", interstitial without the underscore), handed out fresh
 * and passed through the loader's converter, then given a copy of the request that carries the
 * space. Its result goes to the callback (see SpaceListener) and also sends a request mark
 * (event 0).
 */
public final class SpaceRequester {

    /**
     * The requester tag of a platform for a display type, or null for a type no strategy serves.
     */
    static String requesterTag(int displayType, int plId) {
        switch (displayType) {
            case 2:
                return "interstitial_request" + plId;
            case 3:
                return "reward_video_request_" + plId;
            case 6:
                return "render_splash_request_" + plId;
            case 11:
                return "semi_request_" + plId;
            case 14:
                return "express_request_" + plId;
            case 15:
                return "unified_request_" + plId;
            default:
                return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void requestSpace(@NonNull Strategy.PlSpace space, @NonNull ReqInfo reqInfo, @NonNull SpaceCallback callback) {
        ReqInfo spaceReqInfo = reqInfo.clone();
        spaceReqInfo.setPlSpace(space);
        spaceReqInfo.setAdSourceSpaceInfo(new AdSourceInfo(space.plId, space.appkey, space.plSpaceId, space.adcount));
        SpaceListener listener = new SpaceListener(space, spaceReqInfo, callback);
        String tag = requesterTag(reqInfo.getDisplayType(), space.plId);
        BaseService service = tag == null ? null : ServiceLocator.getRequester(reqInfo.getLoaderId(), tag);
        try {
            if (!(service instanceof IAdRequesterAndParams)) {
                listener.onRequestFailed(ErrorCode.FUN_UNIVERSAL_REQ_AD_FAILURE, "no requester for " + tag);
                return;
            }
            Logger.debug("SpaceRequester request " + tag + " spaceId: " + space.plSpaceId);
            IAdRequesterAndParams requester = (IAdRequesterAndParams) service;
            requester.init(spaceReqInfo, listener);
            requester.request();
        } catch (RuntimeException e) {
            Logger.error(e);
            listener.onRequestFailed(ErrorCode.UNKNOWN_ERROR, String.valueOf(e));
        } finally {
            listener.requesting = null;
        }
    }

    /**
     * Hands a platform's answer to the callback. An answer given on the requesting thread while
     * requestSpace still runs is posted to the main thread instead, so it never reaches a task
     * inside its own request loop; later answers go on at once, ahead of the ad's own events.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final class SpaceListener implements AdRequestListener {
        private final Strategy.PlSpace space;
        private final ReqInfo reqInfo;
        private final SpaceCallback callback;
        private final long start = System.currentTimeMillis();
        volatile Thread requesting = Thread.currentThread();

        SpaceListener(Strategy.PlSpace space, ReqInfo reqInfo, SpaceCallback callback) {
            this.space = space;
            this.reqInfo = reqInfo;
            this.callback = callback;
        }

        @Override
        public void onRequestSuccess(@NonNull final Object result) {
            mark(reqInfo, space, result instanceof List ? ((List) result).size() : 1, 0, 0, null, start);
            final int ecpm = ecpmOf(result, space);
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onSpaceSuccess(space, result, ecpm);
                }
            });
        }

        @Override
        public void onRequestFailed(final int code, @NonNull final String message) {
            mark(reqInfo, space, 0, 1, code, message, start);
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onSpaceFailed(space, reqInfo, code, message);
                }
            });
        }

        private void deliver(Runnable runnable) {
            if (requesting == Thread.currentThread()) {
                AppContext.post(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * The price the platform set on the (first) ad's TkBean, else the space's estimate.
     */
    private static int ecpmOf(Object result, Strategy.PlSpace space) {
        Object ad = result;
        if (result instanceof List) {
            ad = ((List<?>) result).isEmpty() ? null : ((List<?>) result).get(0);
        }
        if (ad instanceof IBaseAdAdapter) {
            TkBean tkBean = ((IBaseAdAdapter) ad).getTkBean();
            if (tkBean != null && tkBean.getEcpm() >= 0) {
                return tkBean.getEcpm();
            }
        }
        return space.zjs;
    }

    /**
     * Status 0 is success, 1 failure with its code and message.
     */
    private static void mark(ReqInfo reqInfo, Strategy.PlSpace space, int resnum, int status, int code, String msg, long start) {
        MarkPointService markPointService = ServiceLocator.getMarkPointService();
        if (markPointService == null) {
            return;
        }
        markPointService.createMark(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), space.plSpaceId, space.appkey,
                        space.plId, reqInfo.getReqId(), Event.AdRequest, reqInfo.getDisplayType(), reqInfo.getTestIdArray())
                .addRequestEvent(space.ro, space.adcount, resnum, status, code, msg, System.currentTimeMillis() - start, reqInfo.getLoaderId())
                .send();
    }
}
