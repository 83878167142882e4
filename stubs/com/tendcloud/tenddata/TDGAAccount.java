/*
 * Each call only passes its name and argument to TalkingDataGA.record.
 */
package com.tendcloud.tenddata;

/** Stand-in for the game-analytics SDK's player account (outside code, not served): keeps and logs. */
public class TDGAAccount {
    public enum Gender {
        UNKNOW
    }

    private TDGAAccount() {
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("setAccount", accountId);
        return new TDGAAccount();
    }

    public void setLevel(int level) {
        TalkingDataGA.record("setLevel", level);
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.record("setGameServer", gameServer);
    }

    public void setAccountName(String accountName) {
        TalkingDataGA.record("setAccountName", accountName);
    }

    public void setGender(Gender gender) {
        TalkingDataGA.record("setGender", gender);
    }
}
