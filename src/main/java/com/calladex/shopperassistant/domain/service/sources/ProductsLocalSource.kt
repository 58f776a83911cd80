/*
 * Local product store keyed by a non-null center literal, holding category listings, single
 * products and search results. setProductsByLiteralCenter takes the same orderType, filters,
 * categories and inOffer parameters as getProductsByCategory. setSearchProducts repeats every
 * parameter of getSearchProducts and then adds the products list. Each read therefore has a
 * matching write over the same values, and every read returns a nullable result.
 */
package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.FilterCartModel
import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.service.ProductService

interface ProductsLocalSource {

    /**
     * categories is non-null here, but on setProductsByLiteralCenter it is nullable with a null
     * default; inOffer defaults to null in both methods.
     */
    fun getProductsByCategory(
        literalCenter: String,
        orderType: ProductService.OrderType?,
        filters: FilterCartModel?,
        categories: List<Pair<String, Int>>,
        inOffer: Boolean? = null
    ): List<Product>?

    fun setProductsByLiteralCenter(
        literalCenter: String,
        orderType: ProductService.OrderType?,
        filters: FilterCartModel?,
        products: List<Product>,
        categories: List<Pair<String, Int>>? = null,
        inOffer: Boolean? = null
    )

    fun getProductByLiteralProduct(literalCenter: String, literalProduct: String): Product?

    fun getSearchProducts(
        literalCenter: String,
        search: String?,
        sort: String?,
        eco: Boolean?,
        offer: Boolean?,
        localProduct: Boolean?,
        origin: String?,
        commercial: String?,
        sugar: Boolean?,
        gluten: Boolean?,
        lactose: Boolean?,
        lowFat: Boolean?,
        lowSalt: Boolean?
    ): List<Product>?

    fun setSearchProducts(
        literalCenter: String,
        search: String?,
        sort: String?,
        eco: Boolean?,
        offer: Boolean?,
        localProduct: Boolean?,
        origin: String?,
        commercial: String?,
        sugar: Boolean?,
        gluten: Boolean?,
        lactose: Boolean?,
        lowFat: Boolean?,
        lowSalt: Boolean?,
        products: List<Product>
    )

    fun reset()

}
