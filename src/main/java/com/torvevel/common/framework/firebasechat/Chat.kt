/*
 * Immutable chat message holding its text, a sender flag and a Long timestamp.
 */
package com.torvevel.common.framework.firebasechat

class Chat(
    val id: String,
    val message: String,
    val isSender: Boolean,
    val timestamp: Long)
