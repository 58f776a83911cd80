/*
 * Holds an award's literal and description text; either may be null.
 */
package com.calladex.shopperassistant.data.repository.remote.response

data class AwardResponse(val literalAward: String?, val descriptionAward: String?)
