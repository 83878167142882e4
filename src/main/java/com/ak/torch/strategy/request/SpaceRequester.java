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
 * space. Its result is posted to the callback on the main thread, never run inside the task's own
 * request loop, and also sends a request mark (event 0).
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
    public void requestSpace(@NonNull final Strategy.PlSpace space, @NonNull ReqInfo reqInfo, @NonNull final SpaceCallback callback) {
        final ReqInfo spaceReqInfo = reqInfo.clone();
        spaceReqInfo.setPlSpace(space);
        spaceReqInfo.setAdSourceSpaceInfo(new AdSourceInfo(space.plId, space.appkey, space.plSpaceId, space.adcount));
        final long start = System.currentTimeMillis();
        String tag = requesterTag(reqInfo.getDisplayType(), space.plId);
        BaseService service = tag == null ? null : ServiceLocator.getRequester(reqInfo.getLoaderId(), tag);
        if (!(service instanceof IAdRequesterAndParams)) {
            String msg = "no requester for " + tag;
            mark(spaceReqInfo, space, 0, 1, ErrorCode.FUN_UNIVERSAL_REQ_AD_FAILURE, msg, start);
            failed(callback, space, spaceReqInfo, ErrorCode.FUN_UNIVERSAL_REQ_AD_FAILURE, msg);
            return;
        }
        Logger.debug("SpaceRequester request " + tag + " spaceId: " + space.plSpaceId);
        IAdRequesterAndParams requester = (IAdRequesterAndParams) service;
        try {
            requester.init(spaceReqInfo, new AdRequestListener() {
                @Override
                public void onRequestSuccess(@NonNull final Object result) {
                    mark(spaceReqInfo, space, result instanceof List ? ((List) result).size() : 1, 0, 0, null, start);
                    final int ecpm = ecpmOf(result, space);
                    AppContext.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSpaceSuccess(space, result, ecpm);
                        }
                    });
                }

                @Override
                public void onRequestFailed(int code, @NonNull String message) {
                    mark(spaceReqInfo, space, 0, 1, code, message, start);
                    failed(callback, space, spaceReqInfo, code, message);
                }
            });
            requester.request();
        } catch (RuntimeException e) {
            Logger.error(e);
            mark(spaceReqInfo, space, 0, 1, ErrorCode.UNKNOWN_ERROR, String.valueOf(e), start);
            failed(callback, space, spaceReqInfo, ErrorCode.UNKNOWN_ERROR, String.valueOf(e));
        }
    }

    private static void failed(final SpaceCallback<?> callback, final Strategy.PlSpace space, final ReqInfo reqInfo,
                               final int code, final String msg) {
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                callback.onSpaceFailed(space, reqInfo, code, msg);
            }
        });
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
