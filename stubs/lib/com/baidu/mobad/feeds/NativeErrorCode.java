// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobad.feeds;

/** Why a feed load failed. */
public enum NativeErrorCode {
    UNKNOWN,
    LOAD_AD_FAILED
}
