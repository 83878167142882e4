package com.ak.torch.core.base;

import android.support.annotation.NonNull;

/**
 * 该类不做代码混淆
 * A service held by the ServiceLocator. The tag names it for lookups by tag; several services
 * may share one tag.
 */
public interface BaseService {
    @NonNull
    String getTag();
}
