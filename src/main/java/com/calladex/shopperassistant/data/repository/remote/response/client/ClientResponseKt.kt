/*
 * Defines string constants naming user-related exceptions, compiled into a JVM class named
 * ClientResponseKt so Java code can reach them as static fields of that class.
 */
@file:JvmName("ClientResponseKt")

package com.calladex.shopperassistant.data.repository.remote.response.client

const val USER_ERROR = "ExceptionInternalError"
const val USER_CONSUMER_NOT_FOUND = "ExceptionConsumerLiteralCIDNotFound"
const val USER_ALREADY_EXITS = "ExceptionConsumerLiteralCIDExists"
const val USER_EMAIL_EXISTS = "ExceptionConsumerEmailExists"
const val USER_ALREADY_EXISTS_THIRDPARTY = "ExceptionConsumerLiteralCIDExistsThirdParty"
const val USER_NOT_CONFIRMED = "ExceptionLoginLiteralCIDState"
const val USER_NOT_EXITS = "ExceptionLoginLiteralCIDNotFound"
