// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.ads.cfg;

/** Whether an app ad asks before downloading: Default asks, NOConfirm does not. */
public enum DownAPPConfirmPolicy {
    Default,
    NOConfirm
}
