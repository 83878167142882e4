package com.ak.torch.base.listener;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.shell.leave.LeaveAppListener;

public class LeaveAppManager {

    /**
     * volatile lets the double-checked locking publish a fully constructed instance.
     */
    private volatile static LeaveAppManager manager;

    public static LeaveAppManager getInstance() {
        if (manager == null) {
            synchronized (LeaveAppManager.class) {
                if (manager == null) {
                    manager = new LeaveAppManager();
                }
            }
        }
        return manager;
    }

    LeaveAppListener mListener;

    public void setLeaveAppListener(LeaveAppListener listener) {
        Logger.log("setLeaveAppListener");
        this.mListener = listener;
    }

    public void leaveApp() {
        if (null != mListener) {
            // The listener field is read when the posted runnable runs, not when leaveApp() is
            // called, so a listener cleared in between is not called.
            AppContext.post(new Runnable() {
                @Override
                public void run() {
                    LeaveAppListener listener = mListener;
                    if (null != listener) {
                        listener.onLeavedApp();
                    }
                }
            });
        }
    }

}
