/*
 * Declares suspending reads of categories and products, each scoped by a center literal and a
 * company literal, plus an OrderType enum that callers pass to choose how product lists are
 * sorted. Every method here suspends, so callers must run them inside a coroutine. getCategories,
 * getProductByCategory and getAllCategories also take a refresh flag that defaults to false.
 */
package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.model.FilterCartModel
import com.calladex.shopperassistant.domain.model.Product
import java.io.IOException

interface ProductService {

    /**
     * The constant names are lower case, so their name strings match exactly those spellings.
     */
    enum class OrderType {
        productName,
        price,
        relevance,
        family;

        companion object {
            /**
             * Always returns relevance.
             */
            fun getDeaultOrder() = relevance
        }
    }

    /**
     * The result may be an empty list.
     */
    suspend fun getCategories(
        literalCenter: String? = "",
        category: String? = null,
        literalCompany: String?,
        refresh: Boolean = false
    ): List<Category>

    /**
     * The return type is Product?, so callers must handle a null result.
     */
    suspend fun getProductById(
        productName: String?,
        literalCenter: String?,
        literalCompany: String?
    ): Product?

    suspend fun resetLocal()

    /**
     * categories is a list of String and Int pairs that must be passed, even as null. size defaults to null.
     */
    suspend fun getProductByCategory(
        literalCenter: String?,
        categories: List<Pair<String, Int>>?,
        orderType: OrderType?,
        filters: FilterCartModel?,
        refresh: Boolean = false,
        literalCompany: String?,
        size: Int? = null
    ): List<Product>

    suspend fun searchProductByNameOrBrand(
        literalCenter: String?,
        literalCompany: String?,
        search: String?,
        orderType: OrderType?,
        filters: FilterCartModel?,
        searchBySkuCode: Boolean = false
    ): List<Product>

    suspend fun getRandomInOfferProducts(literalCenter: String?, literalCompany: String?, size: Int): List<Product>
    suspend fun getAllCategories(literalCenter: String? = "", literalCompany: String?, refresh: Boolean = false): List<Category>
    /**
     * This is the only method that declares checked exceptions, ShopperServiceException and
     * IOException, so Java callers are told to expect them.
     */
    @Throws(ShopperServiceException::class, IOException::class)
    suspend fun getPackProduct(literalCenter: String?, offerCode: String?): List<Product>
}
