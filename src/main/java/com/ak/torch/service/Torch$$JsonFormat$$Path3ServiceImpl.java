/*
 * Converts between JSONObject and AkAd under the "JsonFormat" tag. fromJson builds an AkAd only
 * for the exact name "AkAd", toJson uses the object's own toString, and both return null for
 * anything else.
 */
package com.ak.torch.service;

import com.ak.torch.core.services.typecast.JsonFormatService;
import com.ak.torch.plakapi.bean.AkAd;

import org.json.JSONException;
import org.json.JSONObject;

public class Torch$$JsonFormat$$Path3ServiceImpl implements JsonFormatService {

    @Override
    public Object fromJson(String name, JSONObject jsonObject) throws JSONException {
        // The name must be non-null, since a null name throws NullPointerException here.
        if (name.equals("AkAd")) {
            return new AkAd(jsonObject);
        }
        return null;
    }

    @Override
    public String toJson(Object obj) {
        if (obj instanceof AkAd) {
            return obj.toString();
        }
        return null;
    }

    @Override
    public String getTag() {
        return "JsonFormat";
    }

}
