package com.daltedex.eden;

/**
 * The kind of activation EdenActive.activate reports to the server, sent as its lower-case name.
 */
public enum ActivateType {
    NEW,
    RENEW,
    UPGRADE,
    EFFECTIVE
}
