/*
 * Runs a product search through the product service and adds the company taken from the account
 * session when one is available.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.UseCase

class SearchProduct(
    private val productService: ProductService,
    private val searchBySky: Boolean = false,
    private val accountService: AccountService? = null,
) : UseCase<SearchParams, List<Product>> {

    override suspend fun execute(param: SearchParams): List<Product> {
        // With no account service or no session, an empty company is sent.
        val literalCompany = accountService?.getSession()?.literalCompany ?: ""
        return productService.searchProductByNameOrBrand(
            literalCenter = param.literalCenter,
            literalCompany = literalCompany,
            search = param.productName,
            orderType = param.ordertype,
            filters = param.filters,
            searchBySkuCode = searchBySky
        )
    }
}
