package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game-analytics SDK's entry class (outside code, not served): it keeps every
 * call made to the stand-in, in order, as "name[arguments]", and logs it.
 */
public class TalkingDataGA {
    private static final List<String> CALLS = new ArrayList<>();

    public static void init(Context context, String appId, String channelId) {
        record("init", appId, channelId);
    }

    public static void onEvent(String eventId, Map<String, Object> values) {
        record("onEvent", eventId, values);
    }

    /** The calls kept so far; the host may clear the list. */
    public static List<String> getCalls() {
        return CALLS;
    }

    static void record(String name, Object... args) {
        String call = name + Arrays.asList(args);
        System.out.println("TalkingData: " + call);
        CALLS.add(call);
    }
}
