/*
 * Response model that Gson fills from the "forbidden_sspid" array as a list of integers.
 */
package com.tool.componentbase.ad.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WatchVideoStrategy {
    @SerializedName("forbidden_sspid")
    public List<Integer> forbiddenList;
}
