/*
 * Fetches in-offer products at random for a center and company, passing the requested count
 * straight to the product service.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetCachedRandomProducts (
    private val productService: ProductService
): UseCase<GetRandomProductsParam, List<Product>> {
    override suspend fun execute(param: GetRandomProductsParam): List<Product> {
        return productService.getRandomInOfferProducts(
            param.literalCenter,
            param.literalCompany,
            param.size
        )
    }
}
