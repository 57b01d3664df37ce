/*
 * Award-claim result: success flag plus coins, gold_ingot and coupon_num counts.
 */
package com.daltedex.smartdialer.commercial.piggybanks.model

data class PiggyBankAwardBean constructor(val is_success: Boolean, val coins: Int, val gold_ingot: Int, val coupon_num: Int)
