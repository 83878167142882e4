/*
 * Holds the fields of one pay request: the token and user, the amount and rate, the product, the
 * notify address, and the app's own name, user and order ids. Each setter and getter touches only
 * its own field, and no value is checked or converted, so every field keeps exactly the text the
 * caller gave.
 */
package lib.core.sdk360;

/** What a pay request to the game-center service carries. Amounts are strings, in fen. */
public class QihooPayInfo {
    /**
     * Can be set, but no getter in this class reads it back.
     */
    private String accessToken;
    private String qihooUserId;
    /**
     * The amount is text in fen, so one yuan is passed as "100".
     */
    private String moneyAmount;
    /**
     * Can be set, but no getter in this class reads it back.
     */
    private String exchangeRate;
    private String productName;
    private String productId;
    /**
     * Kept exactly as given; nothing here checks that it is a valid URI.
     */
    private String notifyUri;
    private String appName;
    private String appUserName;
    private String appUserId;
    private String appOrderId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setQihooUserId(String qihooUserId) {
        this.qihooUserId = qihooUserId;
    }

    public String getQihooUserId() {
        return qihooUserId;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public String getAppUserName() {
        return appUserName;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    public String getAppOrderId() {
        return appOrderId;
    }
}
