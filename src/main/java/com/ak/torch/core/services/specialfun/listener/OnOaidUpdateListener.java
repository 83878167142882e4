/*
 * Receives the OAID that OaidService.initOaid fetched; the value may be null.
 */
package com.ak.torch.core.services.specialfun.listener;

import android.support.annotation.Nullable;

/**
 * 该类不做代码混淆
 */
public interface OnOaidUpdateListener {
    void oaidUpdate(@Nullable String oaid);
}
