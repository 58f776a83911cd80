/*
 * Declares a top-level string constant that Java code reaches through the DrawResponseKt facade
 * class.
 */
@file:JvmName("DrawResponseKt")

package com.calladex.shopperassistant.data.repository.remote.response.draw

const val NOT_FOUND_PARTICIPATIONS = "ExceptionGameConsumerParticipationsNotFound"
