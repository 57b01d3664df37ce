/*
 * Request body for the strategy upload, carrying one sspid that Gson serializes under "sspid".
 */
package com.tool.componentbase.ad.model;

import com.google.gson.annotations.SerializedName;

public class WatchVideoRecord {
    @SerializedName("sspid")
    public int sspid;

    /**
     * Factory that fills only sspid on a fresh record.
     */
    public static WatchVideoRecord newInstance(int sspid) {
        WatchVideoRecord record = new WatchVideoRecord();
        record.sspid = sspid;
        return record;
    }
}
