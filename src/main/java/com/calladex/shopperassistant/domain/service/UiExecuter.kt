/*
 * Takes a Runnable to run; this interface does not fix any thread or timing.
 */
package com.calladex.shopperassistant.domain.service

interface UiExecuter {

    fun execute(runnable: Runnable)
}
