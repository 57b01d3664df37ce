package com.daltedex.smartdialer.model;

import java.util.List;

/**
 * A stat the game records (recordJsonMapData): its path and its key/value pairs, as JSON
 * {"path": ..., "statMapList": [{"key": ..., "value": ...}]}.
 */
public class StatModel {
    private String path;
    private List<StatItem> statMapList;

    public String getPath() {
        return path;
    }

    public List<StatItem> getStatMapList() {
        return statMapList;
    }

    public static class StatItem {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
