package com.ak.torch.core.services.typecast;

import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.core.base.BaseService;

import org.json.JSONException;

/**
 * 该类不做代码混淆
 * Turns values into a JSON string and back.
 */
public interface TypeCastService extends BaseService {
    @Nullable
    Object fromJson(String json) throws JSONException;

    @Nullable
    String toJson(Object data);

    View getView(Object data);
}
