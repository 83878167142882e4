/*
 * Records and checks ad dislike blocks per namespace, storing the time each block was recorded in
 * a JSON file and treating a block as active for three days after that. recordSwitch writes a key
 * and saves the file at once, and isDisliked reads the same keys from broadest to narrowest. Both
 * go through getConfigFile, which keeps one file object per namespace in a map held by the
 * singleton.
 */
package com.ak.torch.base.dislike;

import android.text.TextUtils;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.storage.JsonFile;
import com.ak.torch.base.util.Singleton;
import com.ak.torch.base.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public final class DislikeManager {

    // 屏蔽有效期：3天
    private static final long EXPIRE_TIME = 3 * 24 * 60 * 60 * 1000L;

    private static final Singleton<DislikeManager> instanceHolder = new DislikeManagerFactory();

    public static DislikeManager getInstance() {
        return instanceHolder.get();
    }

    DislikeManager() {

    }

    //key: dslNs  v: 对应的配置文件

    private Map<String, DislikeConfigFile> configs = new HashMap<>();

    /**
     * 记录屏蔽时间
     *
     * @param level 屏蔽等级，1：按adid屏蔽；2：按平台屏蔽；3：屏蔽下载类广告；4：屏蔽全部（平台为PL_AK时仅等级4生效）
     * @param adId  adid
     * @param pl    平台
     * @param dslNs 配置命名空间
     */
    public final void recordSwitch(int level, String adId, int pl, String dslNs) {
        // Level 4 is handled before the platform test, so it takes effect even for PL_AK, while
        // levels 1 to 3 are dropped for PL_AK.
        if (level == 4) {
            // 屏蔽所有
            DislikeConfigFile file = getConfigFile(dslNs);
            file.put("pl_all_switch", TimeUtil.currentTimeMillis());
            file.save();
        } else if (pl != SDKConfig.PL_AK)
        {
            // Levels outside 1 to 4 write nothing.
            switch (level) {
                case 1:
                    DislikeConfigFile file = getConfigFile(dslNs);
                    file.put("adid_" + adId, TimeUtil.currentTimeMillis());
                    file.save();
                    break;
                case 2:
                    DislikeConfigFile file0 = getConfigFile(dslNs);
                    file0.put("pl_switch_" + pl, TimeUtil.currentTimeMillis());
                    file0.save();
                    break;
                case 3:
                    DislikeConfigFile file1 = getConfigFile(dslNs);
                    file1.put("down", TimeUtil.currentTimeMillis());
                    file1.save();
                    break;
            }
        }
    }

    /**
     * @param materialId      materialId
     * @param pl              平台
     * @param dslNs           配置命名空间
     * @param adType          广告类型（2为下载类）
     * @return 是否处于屏蔽期
     */
    public final boolean isDisliked(String materialId, int pl, String dslNs, int adType) {
        DislikeConfigFile file = getConfigFile(dslNs);
        if (!isExpired(file, "pl_all_switch")) {
            Logger.debug("dislike level pl all");
            return true;
        }
        if (!isExpired(file, "pl_switch_" + pl)) {
            Logger.debug("dislike level pl(Industry)");
            return true;
        }
        // The download block counts only when the platform is not PL_AK and adType is 2.
        if (!(pl == SDKConfig.PL_AK || adType != 2) && !isExpired(file, "down")) {
            Logger.debug("dislike level download");
            return true;
        }
        // recordSwitch stores ad ids under the same "adid_" prefix that is matched here against
        // materialId.
        if (!TextUtils.isEmpty(materialId) && !isExpired(file, "adid_" + materialId)) {
            Logger.debug("dislike level adid");
            return true;
        }
        return false;
    }

    private static boolean isExpired(DislikeConfigFile configFile, String key) {
        try {
            // A missing key reads as 0, which plus three days is long past, so it counts as
            // expired; a key saved at time T blocks until T + 259200000 ms.
            return configFile.getData().optLong(key, 0) + EXPIRE_TIME < TimeUtil.currentTimeMillis();
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
        // Any failure while reading is treated as expired, so it never blocks.
        return true;
    }

    /**
     * The file object is created on the first use of a namespace, and later calls return the same
     * object, so reads see earlier writes; a null dslNs gives the name "dislike_null".
     */
    private DislikeConfigFile getConfigFile(String dslNs) {
        if (!configs.containsKey(dslNs)) {
            configs.put(dslNs, new DislikeConfigFile(SDKPath.getShraedConfigDir(), "dislike_" + dslNs));
        }
        return configs.get(dslNs);
    }

    final class DislikeConfigFile extends JsonFile {
        public DislikeConfigFile(String parentPath, String fname) {
            super(parentPath, fname);
        }
    }
}
