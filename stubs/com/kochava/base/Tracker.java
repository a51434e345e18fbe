/*
 * Configuration keeps only the app GUID and ignores the context. sendEvent writes each event as
 * one log line, with fields in the order their setters ran; an event sent before configure shows
 * appGuid=null.
 */
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics tracker's client, which no registry serves. It keeps the
 * configuration and writes each event to the Android log with its type code, the fields that were
 * set and the configured app GUID; it sends nothing anywhere.
 */
public class Tracker {

    private static final String TAG = "Tracker";

    private static Configuration sConfiguration;

    public static void configure(Configuration configuration) {
        sConfiguration = configuration;
    }

    public static void sendEvent(Event event) {
        String appGuid = sConfiguration != null ? sConfiguration.mAppGuid : null;
        Log.i(TAG, "event " + event.mType + " " + event.mFields + " appGuid=" + appGuid);
    }

    public static class Configuration {
        private String mAppGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            mAppGuid = appGuid;
            return this;
        }
    }

    public static class Event {
        private final int mType;
        private final Map<String, Object> mFields = new LinkedHashMap<>();

        public Event(int type) {
            mType = type;
        }

        private Event set(String name, Object value) {
            mFields.put(name, value);
            return this;
        }

        public Event setName(String name) {
            return set("name", name);
        }

        public Event setLevel(String level) {
            return set("level", level);
        }

        public Event setContentId(String contentId) {
            return set("contentId", contentId);
        }

        public Event setScore(String score) {
            return set("score", score);
        }

        public Event setAdNetworkName(String adNetworkName) {
            return set("adNetworkName", adNetworkName);
        }

        public Event setAdType(String adType) {
            return set("adType", adType);
        }

        public Event setAdPlacement(String adPlacement) {
            return set("adPlacement", adPlacement);
        }

        public Event setCurrency(String currency) {
            return set("currency", currency);
        }

        public Event setPrice(double price) {
            return set("price", price);
        }

        public Event setQuantity(double quantity) {
            return set("quantity", quantity);
        }
    }
}
