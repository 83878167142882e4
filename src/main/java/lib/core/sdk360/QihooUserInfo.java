package lib.core.sdk360;

import android.text.TextUtils;

import org.json.JSONObject;

/** The signed-in user as the sign-in service's user lookup answers it. */
public class QihooUserInfo {
    private final String id;
    private final String name;
    private final String avatar;
    private final String sex;

    QihooUserInfo(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        avatar = json.optString("avatar");
        sex = json.optString("sex");
    }

    /** True when the lookup named a user. */
    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /** "男", "女", or "" when unknown; never null. */
    public String getSex() {
        return sex;
    }
}
