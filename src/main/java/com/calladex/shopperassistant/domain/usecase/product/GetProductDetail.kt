/*
 * Loads one product by literal for a center and company, returning null as the service does when
 * it is missing.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetProductDetail(private val productService: ProductService): UseCase<ProductDetailParams, Product?> {

    override suspend fun execute(param: ProductDetailParams): Product? {
        return productService.getProductById(param.literalProduct, param.literalCenter, param.literalCompany)
    }
}
