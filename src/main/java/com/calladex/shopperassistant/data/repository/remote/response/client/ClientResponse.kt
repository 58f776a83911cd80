/*
 * Models a client record: identifiers, email, card numbers, creation and confirmation timestamps,
 * an attribute map and a state string. The optional company, code and message fields default to
 * null, so they can be left out when building an instance. isActivated derives its answer from the
 * state string alone.
 */
package com.calladex.shopperassistant.data.repository.remote.response.client

import com.calladex.shopperassistant.data.repository.remote.common.AttributeMap

data class ClientResponse(
    val attributeMap: AttributeMap,
    val cardNumberList: List<String>,
    val consumerId: Any,
    val dateAlta: Any,
    val dateConfirmation: Long,
    val dateCreation: Long,
    val dateModification: Any,
    val dateRemoval: Any,
    val email: String,
    val literalCID: String,
    val literalChannelCreation: String,
    val literalChannelModification: Any,
    val serviceUserCreation: String,
    val session: Any,
    val state: String,
    val literalCompany: String? = null,
    val code: String? = null,
    val message: String? = null
) {
    /**
     * Exact, case-sensitive match, so a state of "alta" or "Alta " returns false.
     */
    fun isActivated() = state == "Alta"
}
