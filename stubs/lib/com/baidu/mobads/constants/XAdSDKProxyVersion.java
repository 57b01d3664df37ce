// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobads.constants;

/** The SDK's version. */
public final class XAdSDKProxyVersion {
    private XAdSDKProxyVersion() {
    }

    public static String getVersion() {
        return "1.0.0-standin";
    }
}
