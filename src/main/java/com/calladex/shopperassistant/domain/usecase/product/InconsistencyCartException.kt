/*
 * Signals an inconsistent cart, with an optional message passed to Exception.
 */
package com.calladex.shopperassistant.domain.usecase.product

class InconsistencyCartException(message: String? = null): Exception(message)
