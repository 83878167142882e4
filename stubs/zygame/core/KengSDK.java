package zygame.core;

/** Stand-in for the game framework's core object (the framework is not in the tree). */
public class KengSDK {
    private static final KengSDK INSTANCE = new KengSDK();
    private boolean testPay;

    public static KengSDK getInstance() {
        return INSTANCE;
    }

    /** Host side: whether pays charge the test amount. */
    public void setTestPay(boolean testPay) {
        this.testPay = testPay;
    }

    public boolean isTestPay() {
        return testPay;
    }
}
