/*
 * Builds a parameter map for a stat event and hands it to StatRecorder under a path, logging it
 * first. Both public entry points put the event name under the "event" key and funnel into the
 * private record. That method prints the map via TLog and then forwards the same map.
 */
package com.tool.componentbase;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.usage.StatRecorder;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 各组件内统一上报的API
 */
public class StatRec {

    private static final String KEY_EVENT = "event";

    @SafeVarargs
    public static void record(String path, String event, @Nullable Pair<String, Object>... pairs) {
        Map<String, Object> map = new HashMap<>();
        // The event is put before the pairs, so a pair keyed "event" overwrites it.
        map.put(KEY_EVENT, event);
        if (pairs != null) {
            for (Pair<String, Object> pair : pairs) {
                // A null pair, or one with a null key or value, ends the loop and later pairs are
                // not recorded; for example (a,1), null, (b,2) records only a.
                if (pair == null || pair.first == null || pair.second == null) {
                    break;
                }
                map.put(pair.first, pair.second);
            }
        }
        record(path, map);
    }

    @Deprecated
    public static void recordEvent(String path, String event, @Nullable Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        // The caller's map is changed in place, and any "event" entry already in it is
        // overwritten.
        map.put(KEY_EVENT, event);
        record(path, map);
    }

    private static void record(String path, @NotNull Map<String, Object> map) {
        printStat(path, map);
        StatRecorder.record(path, map);
    }

    /**
     * Logs the event entry first at warn level and then every other entry at info level, one line
     * per key, whatever the map's iteration order.
     */
    private static void printStat(String path, @NotNull Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey().equals(KEY_EVENT)) {
                TLog.w("CommonStatRecorder", "path:" + path + ";\tevent:" + entry.getValue());
                break;
            }
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (!entry.getKey().equals(KEY_EVENT)) {
                TLog.i("CommonStatRecorder", "path:" + path + ";\t" + entry.getKey() + "->" + entry.getValue());
            }
        }
    }

}
