package com.ak.torch.base.storage;

import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * A JSON object kept in one file: read on first use, changed with put, written by save.
 */
public class JsonFile {

    private final File file;
    private JSONObject data;

    public JsonFile(String parentDir, String fileName) {
        this.file = new File(parentDir, fileName);
    }

    /**
     * A missing file reads as an empty object. A file that is not JSON throws.
     */
    public synchronized JSONObject getData() throws IOException, JSONException {
        if (data == null) {
            String text = file.exists() ? FileStore.readString(file) : "";
            data = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
        return data;
    }

    public synchronized void put(String key, Object value) {
        try {
            getData().put(key, value);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public synchronized void save() {
        try {
            FileStore.writeString(file, getData().toString());
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
