/*
 * Stamps analytics maps with a timestamp, the OS level and, when the tracer is running, its
 * session and page ids, then passes them to UsageRecorder under a category and an event type. Most
 * entry points build a map and funnel into record, which writes to the usage_matrix_moneyball
 * category. recordAD and recordWithType use other categories, and recordActive also writes to two
 * more. The static block runs when the class is first used, so UsageRecorder is set up with
 * UsageAssist and the channel check is done before any record call.
 */
package com.daltedex.smartdialer.usage;

import android.os.Build;

import com.cloud.autotrack.tracer.Tracer;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ubt.TracerWrapper;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

public class StatRecorder {
    private static final String TAG = "StatRecorder";
    private static final String EVENT = "event";
    /**
     * Set only in the static block; when true, record, recordAD, recordWithType and realTimeSend
     * return without doing anything.
     */
    private static boolean sIsGoogleChannel = false;

    static {
        UsageRecorder.initialize(new UsageAssist());
        sIsGoogleChannel = ChannelCodeUtils.isGoogleChannel();
    }

    public static void record(String eventType, String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        record(eventType, map);
    }

    /**
     * The map gets its timestamp before record, so the two UsageRecorder calls below receive it on
     * every channel. Those two calls do not check sIsGoogleChannel, so their categories get the
     * event even when record returned early.
     */
    public static void recordActive(String eventType, String key, Object value){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        map.put("timestamp", System.currentTimeMillis());
        record(eventType, map);
        // On the Google channel, record returned before adding these fields, so this call supplies
        // them. Otherwise gesid is usually present already and only os_version is rewritten.
        putAdditionalValue(map);
        UsageRecorder.record("usage_eden", eventType, map);
        UsageRecorder.record("usage_pcu_rdau", eventType, map);
    }

    /**
     * Uses the key event, not the event_type key that NewStatRecorder uses.
     */
    public static void recordEvent(String eventType, String event) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(EVENT, event);

        record(eventType, map);
    }

    /**
     * Changes the caller's map: timestamp (epoch ms) overwrites any existing value, and
     * putAdditionalValue adds the device and tracer fields. On the Google channel the map is left
     * untouched.
     */
    public static void record(String eventType, Map<String, Object> map) {
        if (sIsGoogleChannel) {
            return;
        }

        map.put("timestamp", System.currentTimeMillis());
        putAdditionalValue(map);
        UsageRecorder.record("usage_matrix_moneyball", eventType, map);
    }

    public static void recordAD(String eventType, Map<String, Object> map) {
        if (sIsGoogleChannel) {
            return;
        }

        map.put("timestamp", System.currentTimeMillis());
        putAdditionalValue(map);
        UsageRecorder.record("dialer_news_ad", eventType, map);
    }

    /**
     * type picks the UsageRecorder category directly; the other steps match record.
     */
    public static void recordWithType(String type,String eventType, Map<String, Object> map) {
        if (sIsGoogleChannel) {
            return;
        }

        map.put("timestamp", System.currentTimeMillis());
        putAdditionalValue(map);
        UsageRecorder.record(type, eventType, map);
    }

    public static void realTimeSend() {
        if (sIsGoogleChannel) {
            return;
        }

        UsageRecorder.send(true);
    }

    /**
     * os_version is always overwritten with the SDK level as a string, e.g. 33 becomes "33".
     * Tracer fields are added only if gesid is absent and the tracer has started, so a
     * caller-supplied gesid also keeps its page and app-session values. Tracer exceptions are
     * swallowed so the event is still recorded, and any fields put before the failure stay.
     */
    private static void putAdditionalValue(Map<String, Object> map) {
        map.put("os_version", "" + Build.VERSION.SDK_INT);
        try {
            if (!map.containsKey("gesid") && Tracer.isStarted()) {
                map.put("gesid", String.valueOf(Tracer.getInstance().getSessionId()));
                map.put("ubt_page_id", String.valueOf(Tracer.getInstance().getPageId()));
                map.put("app_sid", TracerWrapper.getAppSession());
            }
        } catch (Exception ignore){}
    }

    public static void recordVoipC2CData(String dataType, Object value) {
        String eventType = "path_voipc2c";
        recordVoipDataBase(eventType, dataType, value);
    }

    public static void recordVoipC2CData(String dataType, Map<String, Object> map) {
        String eventType = "path_voipc2c";
        recordVoipDataBase(eventType, dataType, "1", map);
    }

    public static void recordVoipC2CData(String dataType, Object value, Map<String, Object> map) {
        String eventType = "path_voipc2c";
        recordVoipDataBase(eventType, dataType, value, map);
    }

    public static void recordVoipData(String dataType, Object value) {
        String eventType = "path_voip";
        recordVoipDataBase(eventType, dataType, value);
    }

    private static void recordVoipDataBase(String eventType, String dataType, Object value) {
        recordVoipDataBase(eventType, dataType, value, null);
    }

    /**
     * voip_version is read from preferences (default 1100) and stored as a string. The caller's
     * map is merged last, so its voip_version or dataType entries win. The raw Map type lets
     * non-String values in.
     */
    private static void recordVoipDataBase(String eventType, String dataType, Object value, Map<String, Object> map) {
        int voipVersion = PrefUtil.getKeyInt("voip_version", 1100);
        String voipVersionStr = String.valueOf(voipVersion);

        Map hashMap = new HashMap<String, String>();
        hashMap.put("voip_version", voipVersionStr);
        hashMap.put(dataType, value);
        if (map != null) {
            hashMap.putAll(map);
        }

        record(eventType, hashMap);
    }

    public static void recordVoipC2CData(String dataType) {
        String eventType = "path_voipc2c";
        recordVoipDataBase(eventType, dataType);
    }

    /**
     * Like the four-argument variant, but the value is the current epoch-ms time and no caller map
     * is merged.
     */
    private static void recordVoipDataBase(String eventType, String dataType) {
        int voipVersion = PrefUtil.getKeyInt("voip_version", 1100);
        String voipVersionStr = String.valueOf(voipVersion);

        Map hashMap = new HashMap<String, String>();
        hashMap.put("voip_version", voipVersionStr);
        hashMap.put(dataType, System.currentTimeMillis());

        record(eventType, hashMap);
    }

    public static void recordData(String dataType, String eventType, Object value) {
        Map hashMap = new HashMap<String, String>();
        hashMap.put(dataType, value);

        record(eventType, hashMap);
    }

    /**
     * dataType's value is the current time in epoch ms.
     */
    public static void recordData(String dataType, String eventType) {
        Map hashMap = new HashMap<String, String>();
        hashMap.put(dataType, System.currentTimeMillis());

        record(eventType, hashMap);
    }

    public static void recordInvitePage(int inviatePageFrom) {
        Map hashMap = new HashMap<String, String>();
        hashMap.put("invite_page_from", inviatePageFrom);

        record("path_invite_page", hashMap);
    }

    public static void recordRateData(String dataType) {
        Map hashMap = new HashMap<String, String>();
        hashMap.put(dataType, 1);

        record("path_rate_new", hashMap);
    }

    public static void recordCustomEvent(String eventName) {
        recordCustomEvent(eventName, null, null);
    }

    public static void recordCustomEvent(String eventName, Number eventValue) {
        recordCustomEvent(eventName, eventValue, null);
    }

    public static void recordCustomEvent(String eventName, Map<String, Object> keyValue) {
        recordCustomEvent(eventName, null, keyValue);
    }

    /**
     * The name is trimmed, and null or blank names are logged and dropped. The per-event
     * preference CUSTOM_EVENT_<name> decides whether it is sent; if it is unset, DEFAULT_SWITCHER
     * decides, and that defaults to true. Example: " share " becomes "share" and is dropped only
     * if CUSTOM_EVENT_share, or DEFAULT_SWITCHER when that key is unset, is false.
     */
    public static void recordCustomEvent(String eventName, Number eventValue, Map<String, Object> keyValue) {
        String ev = eventName == null ? "" : eventName.trim();

        if (ev.isEmpty()) {
            TLog.w(TAG, "ignored empty event name");
            return;
        }

        boolean defEnabled = PrefUtil.getKeyBoolean("DEFAULT_SWITCHER", true);
        boolean eventEnabled = PrefUtil.getKeyBoolean("CUSTOM_EVENT_" + ev, defEnabled);
        if (!eventEnabled) {
            TLog.d(TAG, "ignored blocked event name: " + ev);
            return;
        }

        TLog.d(TAG, "packing event data: " + ev);
        Map<String, Object> kv = new HashMap<String, Object>();

        kv.put("event_name", ev);
        if (eventValue != null) {
            kv.put("event_value", eventValue);
        }

        // Removing these keys keeps putAll from replacing the checked name and value; the removal
        // also changes the caller's map.
        if (keyValue != null) {
            keyValue.remove("event_name");
            keyValue.remove("event_value");
            kv.putAll(keyValue);
        }

        TLog.d(TAG, "sending event data: (" + ev + ", " + eventValue + ", " + keyValue + ")");

        record("path_custom_event", kv);
        // Each accepted custom event triggers an immediate send, unless on the Google channel.
        realTimeSend();
    }
}
