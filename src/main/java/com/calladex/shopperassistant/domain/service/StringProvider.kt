/*
 * Supplies one string through getAllCategoryString, which takes no parameters.
 */
package com.calladex.shopperassistant.domain.service

interface StringProvider {

    fun getAllCategoryString(): String

}
