package app.sdk.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsUtil {
    private SettingsUtil() {
    }

    /** The setting as an int, looked up in the system, secure and global tables in turn; -1 when absent or not a number. */
    public static int getSetting(Context context, String name) {
        ContentResolver cr = context.getContentResolver();
        String value = Settings.System.getString(cr, name);
        if (value == null) {
            value = Settings.Secure.getString(cr, name);
        }
        if (value == null) {
            value = Settings.Global.getString(cr, name);
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Every global setting as name: value (what "settings list global" prints); empty when the table can't be read. */
    public static JSONObject getSettingsList(Context context) throws JSONException {
        JSONObject settings = new JSONObject();
        try (Cursor cursor = context.getContentResolver().query(Settings.Global.CONTENT_URI,
                new String[]{Settings.NameValueTable.NAME, Settings.NameValueTable.VALUE}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                settings.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return settings;
    }
}
