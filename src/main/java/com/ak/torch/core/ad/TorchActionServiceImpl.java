/*
 * Turns an ad's app download, deep-link, install, activation and open callbacks into reporting
 * events. Each method builds a mark point from the ad's TkBean with the matching Event, adds any
 * extra fields and sends it. The download methods get the mark point service through a dedicated
 * locator getter. The deep-link, install, active and open methods look it up by class and send
 * nothing when that lookup returns null. No state is kept between calls.
 */
package com.ak.torch.core.ad;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.Event;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.action.TorchActionService;
import com.ak.torch.core.services.markpoint.MarkPoint;
import com.ak.torch.core.services.markpoint.MarkPointService;
import com.lucan.ajtools.annotations.AJService;

@AJService
public class TorchActionServiceImpl implements TorchActionService {

    @Override
    public void onDownloadStart(TkBean tkBean) {
        // A download start is reported as two events: the start itself, and a download-button
        // event built with two extra zero arguments.
        ServiceLocator.getMarkPointService().createMark(tkBean, Event.APP_DOWNLOAD_START).send();
        ServiceLocator.getMarkPointService().createMark(tkBean, Event.APP_DOWNLOAD_BUTTON, 0, 0).send();
    }

    @Override
    public void onDownloadCompleted(TkBean tkBean) {
        ServiceLocator.getMarkPointService().createMark(tkBean, Event.APP_DOWNLOAD_FINISH).send();
    }

    @Override
    public void onDownloadFailed(TkBean tkBean, int code, String msg) {
        // The failure code and message are attached to the error event through addErrorMsg before
        // it is sent.
        ServiceLocator.getMarkPointService().createMark(tkBean, Event.APP_DOWNLOAD_ERROR).addErrorMsg(code, msg).send();
    }

    @Override
    public void onDownloadCanceled(TkBean tkBean) {
        ServiceLocator.getMarkPointService().createMark(tkBean, Event.APP_DOWNLOAD_CANCLE).send();
    }

    @Override
    public void onDownloadPaused(TkBean tkBean, int type) {
        MarkPoint markPoint = ServiceLocator.getMarkPointService().createMark(tkBean, Event.APP_DOWNLOAD_PAUSE);
        // Maps the caller's pause type onto a status value: 1 stays 1, 2 and 4 both become 0, and
        // 3 becomes 2. Any other type sends the pause event with no status attached.
        switch (type) {
            case 1:
                markPoint.addDLStatusType(1);
                break;
            case 2:
            case 4:
                markPoint.addDLStatusType(0);
                break;
            case 3:
                markPoint.addDLStatusType(2);
                break;
        }
        markPoint.send();
    }

    @Override
    public void onDownloadContinued(TkBean tkBean, int type) {
        MarkPoint markPoint = ServiceLocator.getMarkPointService().createMark(tkBean, Event.APP_DOWNLOAD_CONTINUE);
        // This mapping differs from the pause one: 1 stays 1, 2 becomes 0, 3 becomes 4 and 4
        // becomes 3. For example, a continue of type 3 is reported as status 4. Unknown types send
        // without a status.
        switch (type) {
            case 1:
                markPoint.addDLStatusType(1);
                break;
            case 2:
                markPoint.addDLStatusType(0);
                break;
            case 3:
                markPoint.addDLStatusType(4);
                break;
            case 4:
                markPoint.addDLStatusType(3);
                break;
        }
        markPoint.send();
    }

    @Override
    public void onDeepLink(TkBean tkBean, int strategy, int location, int code, String msg) {
        MarkPointService markPointService = ServiceLocator.getService(MarkPointService.class);
        if (markPointService != null) {
            MarkPoint markPoint = null;
            // Only strategy 0 (success event) and -1 (failure event) produce a mark. Any other
            // strategy leaves markPoint null, so nothing is sent even though code and msg were
            // given.
            switch (strategy) {
                case 0:
                    markPoint = markPointService.createMark(tkBean, Event.AppDeepLinkSuc);
                    break;
                case -1:
                    markPoint = markPointService.createMark(tkBean, Event.AppDeepLinkFail);
                    break;
            }
            if (markPoint != null) {
                markPoint.addErrorMsg(code, msg).addDeepLinkSource(location).send();
            }
        }
    }


    @Override
    public void onInstall(TkBean tkBean, int type) {
        MarkPointService markPointService = ServiceLocator.getService(MarkPointService.class);
        // The install type is passed through unchanged via addInstalled.
        if (markPointService != null)
            markPointService.createMark(tkBean, Event.AppInstall).addInstalled(type).send();
    }

    @Override
    public void onActive(TkBean tkBean) {
        MarkPointService markPointService = ServiceLocator.getService(MarkPointService.class);
        if (markPointService != null)
            markPointService.createMark(tkBean, Event.AppActive).send();
    }

    @Override
    public void onOpen(TkBean tkBean) {
        MarkPointService markPointService = ServiceLocator.getService(MarkPointService.class);
        if (markPointService != null)
            markPointService.createMark(tkBean, Event.AppOpen).send();

    }

    @NonNull
    @Override
    public String getTag() {
        return "do_action";
    }
}
