/*
 * Builds analytics events for the caller-show, notification, ringtone and tab-page paths and hands
 * each one to StatRecorder.record. The path is a fixed constant, except in the three-argument
 * recordEvent, where the caller passes it. Every method does the same steps: take or create a map,
 * store type under event_type, store getSessionUUID's result under uuid_session, store a fresh
 * random UUID under event_id, then record. Overloads that take a map write into the caller's map,
 * so the caller sees these keys afterwards, along with any keys StatRecorder.record adds.
 */
package com.daltedex.smartdialer.usage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NewStatRecorder {
    // 拨号时设计的点
    private static final String CALL_PAGE_PATH = "callershow_upload_path";
    // 上传图片时设计的引导页点
    private static final String CALLERSHOW_UPLOAD_PATH = "callershow_upload_path";
    // 分享图片时设计的引导页点
    private static final String CALLERSHOW_SHARE_PATH = "callershow_share_path";
    private static final String PATH_MATRIX_CALLERSHOW_NOTIFICATION = "path_matrix_callershow_notification";
    // 来电秀主界面的点
    private static final String PATH_CALLERSHOW_MAIN = "path_callershow_main";
    private static final String PATH_CALLERSHOW_CUSTOMIZE = "path_callershow_customize";
    private static final String PATH_CALLER_SHOW_KEY_ROUTE = "path_caller_show_key_route";
    private static final String PATH_CALLER_SHOW_IMPRESSION = "path_caller_show_impression";
    private static final String CALLERSHOW_TRANSPARENT_PATH = "callershow_transparent_path";
    // tab我的页面相关的点
    private static final String PATH_TAB_MY = "path_tab_my";
    private static final String PATH_RINGTONE_CORE = "path_ringtone_core";
    // 事件类型
    private static final String EVENT = "event_type";

    /**
     * Path used by recordEvent(String) and recordEvent(String, Map).
     */
    private static final String PATH = "path";

    /**
     * The map is new, so the payload holds only the session id, a new event_id and the type; each
     * call gets its own event_id even when type repeats.
     */
    public static void recordNetCallerShowEvent(String type) {
        Map<String, Object> map = new HashMap<>();
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        map.put(EVENT, type);
        StatRecorder.record(PATH_CALLERSHOW_CUSTOMIZE, map);
    }

    /**
     * The map must not be null: this overload does not create one, and map.put on null throws
     * NullPointerException. Any event_type, uuid_session or event_id already in the map is
     * overwritten.
     */
    public static void recordNetCallerShowEvent(String type, Map<String, Object> map) {
        map.put(EVENT, type);
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        StatRecorder.record(PATH_CALLERSHOW_CUSTOMIZE, map);
    }

    /**
     * Same steps and non-null requirement as the map overload above, recorded under the
     * transparent path.
     */
    public static void recordTransparentEvent(String type, Map<String, Object> map) {
        String uuid = getSessionUUID();
        map.put(EVENT, type);
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        StatRecorder.record(CALLERSHOW_TRANSPARENT_PATH, map);
    }

    /**
     * 上传图片引导的点
     */
    public static void recordCallershowUploadEvent(String type) {
        Map<String, Object> map = new HashMap<>();
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        map.put(EVENT, type);
        StatRecorder.record(CALLERSHOW_UPLOAD_PATH, map);
    }

    /**
     * 分享图片引导的点
     */
    public static void recordCallershowShareEvent(String type) {
        Map<String, Object> map = new HashMap<>();
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        map.put(EVENT, type);
        StatRecorder.record(CALLERSHOW_SHARE_PATH, map);
    }

    /**
     * Records under CALLERSHOW_UPLOAD_PATH, the same path recordCallershowUploadEvent uses, so
     * events from the two methods share a path and differ only in event_type.
     */
    public static void recordCallPageEvent(String type) {
        Map<String, Object> map = new HashMap<>();
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        map.put(EVENT, type);
        StatRecorder.record(CALLERSHOW_UPLOAD_PATH, map);
    }

    public static void recordTabMyEvent(String type) {
        Map<String, Object> map = new HashMap<>();
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        map.put(EVENT, type);
        StatRecorder.record(PATH_TAB_MY, map);
    }

    public static void recordEvent(String type) {
        Map<String, Object> map = new HashMap<>();
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        map.put(EVENT, type);
        StatRecorder.record(PATH, map);
    }

    /**
     * A null map is replaced by a new one, so callers may pass null when they have no extra
     * fields; a non-null map is changed in place.
     */
    public static void recordEvent(String type, Map<String, Object> map) {
        if(null == map){
            map = new HashMap<>();
        }
        map.put(EVENT, type);
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        StatRecorder.record(PATH, map);
    }

    /**
     * Same null handling as recordEvent(String, Map), recorded under the caller-show main path.
     */
    public static void recordCallerShowMainEvent(String type, Map<String, Object> map) {
        if(null == map){
            map = new HashMap<>();
        }
        map.put(EVENT, type);
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        StatRecorder.record(PATH_CALLERSHOW_MAIN, map);
    }

    /**
     * Same steps, recorded under the key-route path.
     */
    public static void recordCallerShowEvent(String type, Map<String, Object> map) {
        if(null == map){
            map = new HashMap<>();
        }
        map.put(EVENT, type);
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        StatRecorder.record(PATH_CALLER_SHOW_KEY_ROUTE, map);
    }

    /**
     * Same steps, recorded under the impression path.
     */
    public static void recordCallerShowImpression(String type, Map<String, Object> map) {
        if(null == map){
            map = new HashMap<>();
        }
        map.put(EVENT, type);
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        StatRecorder.record(PATH_CALLER_SHOW_IMPRESSION, map);
    }

    /**
     * Same steps, recorded under the notification path.
     */
    public static void recordNotificationEvent(String type, Map<String, Object> map) {
        if(null == map){
            map = new HashMap<>();
        }
        map.put(EVENT, type);
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        StatRecorder.record(PATH_MATRIX_CALLERSHOW_NOTIFICATION, map);
    }

    /**
     * The path argument goes straight to StatRecorder.record as its event type. Example:
     * recordEvent("p", "click", null) records {event_type=click, uuid_session, event_id} under p.
     */
    public static void recordEvent(String path, String type, Map<String, Object> map) {
        if(null == map){
            map = new HashMap<>();
        }
        map.put(EVENT, type);
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        StatRecorder.record(path, map);
    }

    /**
     * Source of uuid_session for every event built here; its result is stored unchanged.
     */
    public static String getSessionUUID() {
        return "";
    }

    public static void recordRingToneCore(String type) {
        Map<String, Object> map = new HashMap<>();
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        map.put(EVENT, type);
        StatRecorder.record(PATH_RINGTONE_CORE, map);
    }

    /**
     * The map must be non-null, as in the map overload of recordNetCallerShowEvent.
     */
    public static void recordRingToneCore(String type, Map<String, Object> map) {
        map.put(EVENT, type);
        String uuid = getSessionUUID();
        map.put("uuid_session", uuid);
        map.put("event_id", UUID.randomUUID().toString());
        StatRecorder.record(PATH_RINGTONE_CORE, map);
    }
}
