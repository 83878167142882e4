/*
 * Translates the ad SDK's interaction type into the action type used by TkBean, and builds
 * tracking beans with that type.
 */
package com.ak.torch.plcsjsdk;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;

public final class CsjActionUtil {

    // Maps the CSJ interaction type to the action type used by TkBean
    public static int toActionType(int csjInteractionType) {
        // Any type other than 2, 3 or 4 falls through to 0; for example, 3 gives 1.
        int actionType = 0;
        switch (csjInteractionType) {
            case 2:
                actionType = 3;
                break;
            case 3:
                actionType = 1;
                break;
            case 4:
                actionType = 2;
                break;
        }
        return actionType;
    }

    public static TkBean buildTkBean(ReqInfo reqInfo, int interactionType, int eventType) {
        return TkBean.buildTkBean(reqInfo, toActionType(interactionType), eventType);
    }
}
