package com.tendcloud.tenddata;

/** Stand-in for the game-analytics SDK's item events (outside code, not served): keeps and logs. */
public class TDGAItem {
    public static void onPurchase(String item, int count, double price) {
        TalkingDataGA.record("onPurchase", item, count, price);
    }
}
