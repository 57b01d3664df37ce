/*
 * Serializable wrapper whose award_tasks list may itself be null, not just empty.
 */
package com.daltedex.smartdialer.commercial.task.model

import java.io.Serializable

data class TaskListBean(var award_tasks: List<TaskBean>?) : Serializable
