package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng analytics' MobclickAgent (an analytics service that cannot be reached here):
 * each event it is handed is logged and recorded in order, with its attributes and value.
 */
public class MobclickAgent {

    private static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record(eventId + " " + map + " " + value);
    }

    private static synchronized void record(String event) {
        Log.i("MobclickAgent", event);
        events.add(event);
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
