/*
 * Serializable, mutable description of one task as delivered inside a task list. Only tips,
 * left_seconds, background_url and icon_url may be null; every other field must be present.
 */
package com.daltedex.smartdialer.commercial.task.model

import java.io.Serializable

data class TaskBean(var title: String,
                    var tips: String?,
                    var task_id: String,
                    var status: Int,
                    var daily_limit: Int,
                    var daily_current: Int,
                    var incentive_type: String,
                    var left_seconds: Long?,
                    var background_url: String?,
                    var icon_url: String?,
                    var award_type: String,
                    var award_num: Int,
                    var large_award_num: Int,
                    var highlight: Int,
                    var need_fights: Int) : Serializable
