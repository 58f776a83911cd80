/*
 * Request body pairing a nullable literalCID with a template literal that defaults to
 * card_number_reminder.
 */
package com.calladex.shopperassistant.data.repository.remote.request

data class CardReminderRequest(
    val literalCID: String?,
    val literalTemplate: String = "card_number_reminder"
)
