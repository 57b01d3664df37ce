/*
 * Bank state: is_award flag plus coins, gold_ingot and coupon_num counts.
 */
package com.daltedex.smartdialer.commercial.piggybanks.model

data class PiggyBankBean constructor(val is_award: Boolean, val coins: Int, val gold_ingot: Int, val coupon_num: Int)
