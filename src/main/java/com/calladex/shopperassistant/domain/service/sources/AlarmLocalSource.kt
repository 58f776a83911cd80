/*
 * setAlarmOff and hasAlarmBeenOff take the same Long id; one writes and the other queries a
 * Boolean.
 */
package com.calladex.shopperassistant.domain.service.sources

interface AlarmLocalSource {

    fun hasAlarmBeenOff(id: Long): Boolean

    fun setAlarmOff(id:Long)
}
