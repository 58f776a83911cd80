/*
 * Turns a category path into either that category's child categories or the products loaded for
 * it. execute fetches the category tree, finds the last category in the path by depth-first
 * search, and returns a pair: categories with their products, and the flat product list.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetAllProductsWithCategoryRaw(
    private val productService: ProductService,
    private val accountService: AccountService? = null,
) : UseCase<GetProductCategorizeParamRaw, Pair<List<ProductCategorized>, List<Product>>> {

    @Synchronized
    override suspend fun execute(param: GetProductCategorizeParamRaw): Pair<List<ProductCategorized>, List<Product>> {
        // The refresh flag is passed to both service calls; the company comes from the current
        // session.
        val allCategories = productService.getAllCategories(
            param.literalCenter,
            accountService?.getSession()?.literalCompany!!,
            param.refresh
        )
        // Only the first element of the last pair in the path selects the target category.
        val targetCategoryLiteral = param.categories.lastOrNull()?.first ?: ""
        val targetCategory = findCategory(allCategories, targetCategoryLiteral)
        val targetSubcategories = targetCategory?.subcategories;
        // Example: a target with three children and forceLoadCategoryProducts false returns those
        // three children, each with no products, paired with an empty list.
        if (targetSubcategories?.isNotEmpty() == true && !param.forceLoadCategoryProducts) {
            val productCategorizedOnlyCategories = getProductsCategorized(targetSubcategories, mutableMapOf());
            return productCategorizedOnlyCategories to emptyList();
        } else if (targetCategory == null) {
            // When no category matches at any depth, the top-level categories are returned, again
            // without products.
            val productCategorizeNull = getProductsCategorized(allCategories, mutableMapOf());
            return productCategorizeNull to emptyList();
        }
        val loadedProducts = try {
            if (param.forceLoadCategoryProducts || targetSubcategories?.isEmpty() == true) {
                productService.getProductByCategory(
                    param.literalCenter,
                    param.categories,
                    param.orderType,
                    param.filters,
                    param.refresh,
                    accountService?.getSession()?.literalCompany ?: "",
                )
            } else emptyList()
        } catch (e: Exception) {
            // An exception from the product call is swallowed and treated as no products.
            emptyList()
        }
        // Groups products under each of their categories, keyed by product literal, so a product
        // repeated under one category keeps only the later instance.
        val mapProducts: MutableMap<String, HashMap<String, Product>> = mutableMapOf()
        loadedProducts.forEach { product ->
            product.categories.forEach { category ->
                val current = mapProducts[category.literal] ?: hashMapOf()
                current[product.literal] = product
                mapProducts[category.literal] = current
            }
        }
        val productCategorized = getProductsCategorized(
            emptyList(),
            mapProducts
        );
        return productCategorized to loadedProducts
    }

    /**
     * Checks every category at this level before recursing into each one's subcategories in list
     * order, and returns the first match.
     */
    private fun findCategory(allCategories: List<Category> , categoryLiteral: String): Category? {
        var current = allCategories.firstOrNull { it.literal == categoryLiteral }
        if (current != null) {
            return current
        }
        allCategories.forEach { category ->
            current = findCategory(category.subcategories, categoryLiteral)
            if (current != null) {
                return current
            }
        }
        return null;
    }

    /**
     * Each category gets its products from the map by literal, or an empty list; HashMap values do
     * not keep load order.
     */
    private fun getProductsCategorized(categories: List<Category>, mapProducts: MutableMap<String, HashMap<String, Product>>) =
        categories.map { category ->
            val products = mapProducts[category.literal]
            ProductCategorized(
                category,
                products?.values?.toList() ?: emptyList()
            )
        };

}
