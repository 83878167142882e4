package zygame.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game framework's per-platform ad config (the framework is not in the tree):
 * the ad-space ids the host hands it, by key.
 */
public class PublicizesPlatformConfig {
    private final Map<String, String> values;

    public PublicizesPlatformConfig(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
