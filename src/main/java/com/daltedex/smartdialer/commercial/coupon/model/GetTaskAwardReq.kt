/*
 * Request naming a task by id; source, tu and en_params are optional and default to null.
 */
package com.daltedex.smartdialer.commercial.coupon.model

import java.io.Serializable

data class GetTaskAwardReq(
    var task_id: String,
    var source: String? = null,
    var tu: Int? = null,
    var en_params: Int? = null
)
: Serializable
