package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

/** Stand-in for the game-center SDK's callback holder (outside code, not served). */
public class CPCallBackMgr {
    /** Events the service reports to the game: 2092 init done, 257 login, 258 switch account. */
    public interface MatrixCallBack {
        void execute(Context context, int functionCode, String functionParams);
    }
}
