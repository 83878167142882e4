package com.tendcloud.tenddata;

/** Stand-in for the game-analytics SDK's currency events (outside code, not served): keeps and logs. */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
            String currencyType, double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.record("onChargeRequest", orderId, iapId, currencyAmount, currencyType,
                virtualCurrencyAmount, paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record("onChargeSuccess", orderId);
    }

    public static void onReward(double amount, String reason) {
        TalkingDataGA.record("onReward", amount, reason);
    }
}
