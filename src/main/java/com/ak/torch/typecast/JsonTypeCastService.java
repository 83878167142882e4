/*
 * Wraps objects in a JSON envelope whose "KEY" is the object's simple class name and whose "VALUE"
 * is a string, and unwraps such envelopes. The actual encoding is delegated to JsonFormat services
 * from ServiceLocator, tried in list order. Encoding and decoding each stop at the first format
 * that gives a non-null result. No view is offered for any data.
 */
package com.ak.torch.typecast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.typecast.JsonFormatService;
import com.ak.torch.core.services.typecast.TypeCastService;
import com.lucan.ajtools.annotations.AJService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@AJService
public final class JsonTypeCastService implements TypeCastService {
    @Override
    @Nullable
    public final Object fromJson(final String json) throws JSONException {
        // Malformed outer JSON throws JSONException to the caller instead of returning null.
        final JSONObject jsonObject = new JSONObject(json);
        final String key = jsonObject.optString("KEY", null);
        if (key == null) {
            return null;
        }

        final String value = jsonObject.optString("VALUE", "");
        // A missing VALUE and an empty VALUE both give null before any format is tried.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // The first registered format that decodes the value wins.
        final List<JsonFormatService> jsonFormats = ServiceLocator.getServices("JsonFormat");
        Object decoded = null;
        for (final JsonFormatService format : jsonFormats) {
            try {
                // VALUE must itself hold a JSON object; any JSONException moves on to the next
                // format, so a VALUE of "[1]" ends with null.
                decoded = format.fromJson(key, new JSONObject(value));
                if (decoded != null) {
                    break;
                }
            } catch (JSONException ignored) {
            }
        }
        return decoded;
    }

    @Override
    @Nullable
    public final String toJson(final Object data) {
        final List<JsonFormatService> jsonFormats = ServiceLocator.getServices("JsonFormat");
        for (final JsonFormatService format : jsonFormats) {
            final String value = format.toJson(data);
            if (value == null) {
                continue;
            }

            try {
                final String key = data.getClass().getSimpleName();
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("KEY", key);
                jsonObject.put("VALUE", value);
                return jsonObject.toString();
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public final View getView(final Object data) {
        return null;
    }

    @Override
    @NonNull
    public final String getTag() {
        return "type_cast";
    }
}
