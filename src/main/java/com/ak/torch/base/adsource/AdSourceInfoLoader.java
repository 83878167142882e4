package com.ak.torch.base.adsource;

import com.ak.torch.base.bean.AdSourceInfo;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ad sources named by the strategies cached on disk, one entry per platform id and app key.
 */
public final class AdSourceInfoLoader {

    /**
     * @return the ad sources, empty when no strategy is cached; a file that can't be read is
     * skipped
     */
    public List<AdSourceInfo> load() {
        List<AdSourceInfo> infos = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        File[] files = new File(SDKPath.getTorchConfigDFile()).getParentFile().listFiles();
        if (files == null) {
            return infos;
        }
        for (File file : files) {
            try {
                JSONArray spaces = new JSONObject(FileStore.readString(file)).getJSONArray("spaces");
                for (int i = 0; i < spaces.length(); i++) {
                    JSONObject space = spaces.getJSONObject(i);
                    int plId = space.getInt("pl_id");
                    String appKey = space.getString("appkey");
                    if (seen.add(plId + "/" + appKey)) {
                        infos.add(new AdSourceInfo(plId, appKey, space.optString("pl_spaceid"), space.optInt("adcount")));
                    }
                }
            } catch (Exception e) {
                Logger.debug("skipped strategy file " + file.getName() + ": " + e.getMessage());
            }
        }
        return infos;
    }
}
