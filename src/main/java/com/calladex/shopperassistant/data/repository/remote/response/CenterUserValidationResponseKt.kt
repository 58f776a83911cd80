/*
 * Sets the JVM class name that holds the USER_NOT_FOUND string constant.
 */
@file:JvmName("CenterUserValidationResponseKt")

package com.calladex.shopperassistant.data.repository.remote.response

const val USER_NOT_FOUND = "ExceptionCenterUserLiteralCenterUserNotFound"
