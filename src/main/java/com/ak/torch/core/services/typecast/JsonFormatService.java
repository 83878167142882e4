package com.ak.torch.core.services.typecast;

import com.ak.torch.core.base.BaseService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类不做代码混淆
 * The JSON form of one module's beans; tagged "JsonFormat". Both methods return null for a name
 * or an object the service does not know.
 */
public interface JsonFormatService extends BaseService {
    Object fromJson(String name, JSONObject json) throws JSONException;

    String toJson(Object obj);
}
