/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.daltedex.smartdialer.commercial.highepmcincome

class HighEpmcIncome
