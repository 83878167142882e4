package zygame.handler;

import java.util.HashMap;
import java.util.Map;

import zygame.config.PublicizesPlatformConfig;

/**
 * Stand-in for the game framework's ad-config holder (the framework is not in the tree): the
 * host puts each platform's config into {@link #plans}.
 */
public class PublicizesHandler {
    private static final PublicizesHandler INSTANCE = new PublicizesHandler();

    public final Plans plans = new Plans();

    public static PublicizesHandler getInstance() {
        return INSTANCE;
    }

    public static class Plans {
        private final Map<String, PublicizesPlatformConfig> configs = new HashMap<>();

        /** Host side: sets, or with null removes, the config of a platform. */
        public void put(String platform, PublicizesPlatformConfig config) {
            if (config == null) {
                configs.remove(platform);
            } else {
                configs.put(platform, config);
            }
        }

        /** The platform's config, or null when the host gave none. */
        public PublicizesPlatformConfig getPubliceizesPlatformConfig(String platform) {
            return configs.get(platform);
        }
    }
}
