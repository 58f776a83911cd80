/*
 * Finds the category of a product by its id, throwing if the product does not exist.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetCategoryProduct(private val productService: ProductService): UseCase<GetCategoryProductParam, Category> {

    override suspend fun execute(param: GetCategoryProductParam): Category {
        val currentProduct = productService.getProductById(param.productId, param.literalCenter, param.literalCompany)
            ?: throw  Exception("Product not found")
        // Takes the last of the product's categories; an empty category list makes last() throw.
        return currentProduct.categories.last()
    }
}
