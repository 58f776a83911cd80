/*
 * Declares three stats hooks that do not suspend, take no parameters and return nothing.
 */
package com.calladex.shopperassistant.domain.service

interface StatsService {
    fun stackEmptyStat()
    fun sendStats()
    fun configureStats()
}
