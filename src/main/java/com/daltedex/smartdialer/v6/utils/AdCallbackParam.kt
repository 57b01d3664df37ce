/*
 * Immutable ad-callback record holding type, tu, eCPM and an optional serial number.
 */
package com.daltedex.smartdialer.v6.utils

data class AdCallbackParam(
    val type: String,
    val tu: Int,
    val eCPM: Int,
    val serialNum: String?) {

}
