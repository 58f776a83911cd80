/*
 * Template literal constants, which Java code sees as static fields of the ClientRequestKt class.
 */
@file:JvmName("ClientRequestKt")

package com.calladex.shopperassistant.data.repository.remote.request

const val CREATE_USER_LITERAL_TEMPLATE = "default"
const val RECOVERY_LITERAL_TEMPLATE = "default_recovery"
