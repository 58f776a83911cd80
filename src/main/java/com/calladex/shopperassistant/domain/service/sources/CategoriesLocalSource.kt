/*
 * Caches category lists per non-null center literal. getCategories returns a nullable list, and
 * setCategories accepts a null list.
 */
package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.Category

interface CategoriesLocalSource {

    fun getCategories(literalCenter: String): List<Category>?

    fun setCategories(
        literalCenter: String,
        products: List<Category>?
    )

    fun reset()

}
