/*
 * Declares a top-level string constant, pinning its Java class name to DropOutRequestKt.
 */
@file:JvmName("DropOutRequestKt")

package com.calladex.shopperassistant.data.repository.remote.request

const val DROPOUT_LITERAL_TEMPLATE = "default_dropout"
