/*
 * Rebuilds a cart with one product's quantity changed, hands the old and new cart to
 * CartService.patchCart, and returns what it gives back. Every entry with the product's id is
 * removed first. The last matching entry is then reinserted with the new quantity; if there is
 * none, a ProductLite built from the ProductService lookup is appended at the end. The cart price
 * is recomputed from the resulting list. The forceRemote flag set at construction goes to
 * patchCart unchanged.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.UseCase

/**
 * This intance is used to add or remove
 * products into the cart
 *
 */
class SetQuantityProductCart(
    val productCartService: CartService,
    val productService: ProductService,
    val forceRemote: Boolean = true
) : UseCase<SetQuantityProductInCartParam, Cart> {

    /**
     * Sets the quantity of the product in the cart. A quantity
     * lower than 0 is treated as 0. If the product is not in the
     * cart yet, it is fetched and added with the given quantity.
     */
    @Throws(InconsistencyCartException::class)
    override suspend fun execute(param: SetQuantityProductInCartParam): Cart {
        val currentCart = param.cart
        // The last entry with this id is the one kept, so with duplicates only its other fields
        // survive.
        val productInCart = currentCart.products.lastOrNull { it.id == param.idProduct }
        var mutableQuantity = param.quantity
        if (mutableQuantity < 0) {
            mutableQuantity = 0
        }

        // Filtering by id rather than by the found entry also drops every duplicate of the
        // product.
        val modifiedCartProducts = currentCart.products.filter { it.id != param.idProduct }.toMutableList()
        val modifiedCart: Cart
        if (productInCart != null) {
            // Only the quantity changes. For products [A, B, A, C] and id A, the last A is at
            // index 2, and take(2) is [A, B] with one non-A entry. The updated A goes in at index
            // 1, giving [B, A, C].
            val modifiedProductInCart = productInCart.copy(
                quantity = mutableQuantity
            )
            // Reinserts at the position the product had in the original list, counted among the
            // remaining entries, so the cart order stays the same.
            modifiedCartProducts.add(
                currentCart.products.take(currentCart.products.indexOfLast { it.id == param.idProduct })
                    .count { it.id != param.idProduct },
                modifiedProductInCart
            )
                // The price is recalculated from the rebuilt list, so it reflects the new
                // quantity, and is narrowed to Float for the Cart field.
                modifiedCart = currentCart.copy(
                    products = modifiedCartProducts,
                    price = caluclateTotalPrice(modifiedCartProducts).toFloat())
        } else {
            // The lookup uses the cart's own center and company literals. A null result is the
            // only failure here, and it is raised before anything is patched.
            val productToAdd = productService.getProductById(param.idProduct,
                currentCart.literalCenter,
                currentCart.literalCompany)

            if (productToAdd == null) {
                throw InconsistencyCartException("Product is not in the system anymore")
            }

            val modifiedLocalProductInCart = mutableListOf<ProductLite>()
            modifiedLocalProductInCart.addAll(modifiedCartProducts)
            // The new entry is appended at the end, and its tenth argument is fixed to false. Its
            // fifteenth argument is weightPerUnit times the clamped quantity, so 0.25 per unit
            // with quantity 4 gives 1.0.
            modifiedLocalProductInCart.add(
                ProductLite(
                    productToAdd.literal,
                    mutableQuantity,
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
                    productToAdd.weightPerUnit * mutableQuantity,
                    productToAdd.weightPerUnit,
                    productToAdd.minUnits,
                    categories = productToAdd.categories
                )
            )

            modifiedCart = currentCart.copy(
                products = modifiedLocalProductInCart,
                price = caluclateTotalPrice(modifiedLocalProductInCart).toFloat()
            )
        }

        // Both the original and the modified cart are passed, and callers receive patchCart's
        // returned Cart rather than modifiedCart itself.
        return productCartService.patchCart(
            currentCart,
            modifiedCart,
            forceRemote
        )
    }


    /**
     * Each entry adds its offer price when above zero, else its total price, times its quantity.
     * An offer of 0, a total of 2.5 and quantity 3 add 7.5, and an empty list yields 0.0.
     */
    private fun caluclateTotalPrice(productsInCart: List<ProductLite>): Double {
        val totalPrice = productsInCart.sumByDouble {
            (if (it.offerPrice > 0) it.offerPrice else it.totalPrice) * it.quantity
        }
        return totalPrice
    }
}
