package com.calladex.shopperassistant.domain.service

/**
 * One chat message as the chat store keeps it under rooms/{cart}; the no-argument constructor lets
 * the store map its children onto it.
 */
data class ChatUpdate(
    var id: String? = null,
    var text: String? = null,
    var user: String? = null,
    var timestamp: Long? = null,
)
