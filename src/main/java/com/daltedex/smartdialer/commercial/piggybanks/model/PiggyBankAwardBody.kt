/*
 * Request body for the award claim, carrying only the tag.
 */
package com.daltedex.smartdialer.commercial.piggybanks.model

data class PiggyBankAwardBody constructor(val tag: String)
