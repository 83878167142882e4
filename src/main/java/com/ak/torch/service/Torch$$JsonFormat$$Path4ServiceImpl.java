/*
 * Converts between JSONObject and GdtAd under the "JsonFormat" tag. fromJson builds a GdtAd only
 * for the exact name "GdtAd", toJson uses the object's toString, and both return null otherwise.
 */
package com.ak.torch.service;

import com.ak.torch.core.services.typecast.JsonFormatService;
import com.ak.torch.plgdtapi.bean.GdtAd;

import org.json.JSONException;
import org.json.JSONObject;

public class Torch$$JsonFormat$$Path4ServiceImpl implements JsonFormatService {

    @Override
    public Object fromJson(String name, JSONObject jsonObject) throws JSONException {
        // A null name throws NullPointerException here instead of returning null.
        if (name.equals("GdtAd")) {
            return new GdtAd(jsonObject);
        }
        return null;
    }

    @Override
    public String toJson(Object obj) {
        if (obj instanceof GdtAd) {
            return obj.toString();
        }
        return null;
    }

    @Override
    public String getTag() {
        return "JsonFormat";
    }

}
