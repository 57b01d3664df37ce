/*
 * Holds a withdrawal status code as a single mutable integer field.
 */
package com.daltedex.smartdialer.commercial.task.surprisepkg.model

data class WithdrawMsgResponse(var withdraw_status: Int)
