/*
 * Base for ad adapters: holds the request info and the lazily built tracking bean shared with
 * subclasses, and tracks whether an action was recorded. setAction and isDataComplete both call
 * getTkBean first, so callers need not build the bean beforehand. The null checks log only when
 * asked, so expected nulls stay quiet.
 */
package com.ak.torch.mediation.adapter;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.Action;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.logging.Logger;

public abstract class BaseAdapter {
    /**
     * Set only by setAction, and only once a bean exists to hold the action.
     */
    protected boolean mHasAction = false;
    protected ReqInfo mReqInfo;
    protected TkBean mTkBean;
    public BaseAdapter(@NonNull final ReqInfo reqInfo) {
        mReqInfo = reqInfo;
    }

    protected void setAction(@NonNull final Action action) {
        if (isTkBeanNull(false)) {
            getTkBean();
        }

        // Logs when the bean is still null after the build attempt; the action is then dropped and
        // mHasAction stays false.
        if (!isTkBeanNull(true)) {
            mHasAction = true;
            mTkBean.setAction(action);
        }
    }

    protected boolean isReqInfoNull(final boolean isLog) {
        final boolean isReqInfoNull;
        if (mReqInfo != null) {
            isReqInfoNull = false;
        } else {
            isReqInfoNull = true;
            if (isLog) {
                Logger.log("The ReqInfo can not be null, in " + this.getClass().getSimpleName());
            }
        }
        return isReqInfoNull;
    }

    protected boolean isTkBeanNull(final boolean isLog) {
        final boolean isTkBeanNull;
        if (mTkBean != null) {
            isTkBeanNull = false;
        } else {
            isTkBeanNull = true;
            if (isLog) {
                Logger.log("The TkBean can not be null, in " + this.getClass().getSimpleName());
            }
        }
        return isTkBeanNull;
    }

    /**
     * Returns true when an action was recorded; the local variable holds the inverse.
     */
    protected boolean hasAction(final boolean isLog) {
        final boolean isActionNull;
        if (mHasAction) {
            isActionNull = false;
        } else {
            isActionNull = true;
            if (isLog) {
                Logger.log("The Action is missing, in " + this.getClass().getSimpleName());
            }
        }
        return !isActionNull;
    }

    public boolean isDataComplete() {
        if (isReqInfoNull(false)) {
            return false;
        }

        // Builds the bean if it is not cached yet, so the null check below sees the result of that
        // attempt.
        getTkBean();
        if (isTkBeanNull(false)) {
            return false;
        }

        // A missing action is only logged.
        hasAction(true);
        return true;
    }

    @NonNull
    public abstract TkBean getTkBean();
}
