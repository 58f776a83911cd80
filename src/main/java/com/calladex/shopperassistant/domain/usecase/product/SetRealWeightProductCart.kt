/*
 * Rebuilds a cart with one product's real weight set, passes the old and new cart to
 * CartService.patchCart, and returns its result. The product's entries are filtered out, and the
 * last match is reinserted with the given realWeight, which may be null. Otherwise the product is
 * fetched from ProductService on the IO dispatcher and appended with quantity 0. The cart price is
 * the sum of each entry's calculatePrice(), and the forceRemote flag goes straight to patchCart.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.UseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * This intance is used to set the real weight of the product
 * that is in the cart. In case that the product is not added, it does
 * so automatically adding to the cart
 */
class SetRealWeightProductCart(
    val cartService: CartService,
    val productService: ProductService,
    val forceRemote: Boolean = true
) : UseCase<SetRealWeightInCartParam, Cart> {

    @Throws(InconsistencyCartException::class)
    override suspend fun execute(param: SetRealWeightInCartParam): Cart {
        val currentCart = param.cart
        // The last matching entry is kept, and the filter on the next line removes any duplicates.
        val productInCart = currentCart.products.lastOrNull { it.id == param.idProduct }

        val modifiedCartProducts = currentCart.products.filter { it.id != param.idProduct }.toMutableList()
        val modifiedCart: Cart
        if (productInCart != null) {
            val modifiedProductInCart = productInCart.copy(realWeight = param.realWeight)
            // The insert index is the first position in the original list equal to the kept entry,
            // capped at the filtered list's size so add stays in bounds. For [A, B, C] and B the
            // index is 1, so [A, C] becomes [A, B', C].
            modifiedCartProducts.add(currentCart.products.indexOf(productInCart).coerceAtMost(modifiedCartProducts.size), modifiedProductInCart)
            modifiedCart = currentCart.copy(
                products = modifiedCartProducts, price = caluclateTotalPrice(modifiedCartProducts).toFloat())
        } else {
            // The lookup runs in an async block on Dispatchers.IO, and the Deferred is awaited
            // right after, so execute suspends until a product or null arrives.
            val productsAsync = withContext(Dispatchers.IO) {
                async(Dispatchers.IO) {
                    productService.getProductById(param.idProduct,
                        currentCart.literalCenter,
                        currentCart.literalCompany)
                }
            }

            val productToAdd = productsAsync.await()

            // A missing product aborts with InconsistencyCartException before patchCart is called.
            if (productToAdd == null) {
                throw InconsistencyCartException("Product is not in the system anymore")
            }

            val modifiedLocalProductInCart = mutableListOf<ProductLite>()
            modifiedLocalProductInCart.addAll(modifiedCartProducts)
            // The entry is added with quantity 0, so its fifteenth argument, weightPerUnit * 0, is
            // also 0. The eighteenth argument is null, and the requested realWeight is passed
            // last.
            modifiedLocalProductInCart.add(
                ProductLite(
                    productToAdd.literal,
                    0,
                    productToAdd.description,
                    productToAdd.totalPrice,
                    productToAdd.offerPrice,
                    productToAdd.ean,
                    productToAdd.inOffer,
                    productToAdd.image,
                    productToAdd.thumbnail,
                    false,
                    productToAdd.segmentId,
                    productToAdd.segment,
                    productToAdd.offerText,
                    productToAdd.byWeight,
                    productToAdd.weightPerUnit * 0,
                    productToAdd.weightPerUnit,
                    productToAdd.minUnits,
                    null,
                    productToAdd.categories,
                    param.realWeight
                )
            )

            modifiedCart = currentCart.copy(
                products = modifiedLocalProductInCart,
                price = caluclateTotalPrice(modifiedLocalProductInCart).toFloat())
        }

        // Callers get the Cart returned by patchCart, not the locally built one.
        return cartService.patchCart(
            currentCart,
            modifiedCart,
            forceRemote
        )
    }


    /**
     * An empty product list sums to 0.0, and the result is narrowed to Float by the caller.
     */
    private fun caluclateTotalPrice(productsInCart: List<ProductLite>): Double {
        val totalPrice = productsInCart.sumByDouble {
            it.calculatePrice()
        }
        return totalPrice
    }
}
