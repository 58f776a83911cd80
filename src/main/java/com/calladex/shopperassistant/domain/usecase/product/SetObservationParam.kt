/*
 * Carries the observation text and the id of the cart to update.
 */
package com.calladex.shopperassistant.domain.usecase.product

class SetObservationParam(
    val observation:String,
    val cartId:Long
)
