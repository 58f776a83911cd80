/*
 * Receives progress updates as a total, the current progress and a completion signal.
 */
package com.calladex.shopperassistant.domain.model

interface ProgressModel {
	
	fun setProgress(progress: Int)
	fun setFinished()
	fun setTotal(total: Int)
}
