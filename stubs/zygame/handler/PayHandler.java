package zygame.handler;

import java.util.HashMap;
import java.util.Map;

import zygame.data.ProductData;

/**
 * Stand-in for the game framework's product table (the framework is not in the tree): the host
 * puts the products into {@link #payCodes}.
 */
public class PayHandler {
    private static final PayHandler INSTANCE = new PayHandler();

    public final PayCodes payCodes = new PayCodes();

    public static PayHandler getInstance() {
        return INSTANCE;
    }

    public static class PayCodes {
        private final Map<Integer, ProductData> products = new HashMap<>();

        /** Host side. */
        public void put(int payId, ProductData product) {
            products.put(payId, product);
        }

        /** The product of that pay id, or null when unknown. */
        public ProductData getProductData(int payId) {
            return products.get(payId);
        }
    }
}
