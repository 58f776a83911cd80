/*
 * Pairs a Folleto with an optional date label and a flag marking header rows.
 */
package com.calladex.kirby.view.folletos

import com.calladex.shopperassistant.domain.model.Folleto

data class FolletoWithHeader(val folleto: Folleto,
                             val date: String? = null,
                             val isHeader: Boolean = false)
