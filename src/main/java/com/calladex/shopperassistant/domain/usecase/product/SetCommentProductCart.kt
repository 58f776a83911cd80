/*
 * Sets a comment on one product of a cart and saves the cart through CartService. If the product
 * is already in the cart, every entry with that id is replaced by a commented copy of the last
 * such entry. Otherwise the product is fetched from ProductService on the IO dispatcher and
 * appended. Either way the cart price is recomputed from all entries before patching.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.UseCase
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SetCommentProductCart(
    val cartService: CartService,
    val productService: ProductService,
    val forceRemote: Boolean = true
) : UseCase<SetCommentInCartParam, Cart> {


    override suspend fun execute(param: SetCommentInCartParam): Cart {
        val cart = param.cart
        val currentProducts = cart.products
        // findLast picks the last match when the id appears more than once, and the filter below
        // drops all matches, so duplicates collapse into one entry.
        val product = currentProducts.findLast { it.id == param.idProduct }
        val modifiedProducts = currentProducts.filter { it.id != param.idProduct }.toMutableList()
        val updatedCart = if (product != null) {
            val updatedProduct = product.copy(comment = param.comment)
            // Puts the updated entry back near its old slot: for [A, B, C] with id B,
            // modifiedProducts is [A, C], indexOf gives 1 and the result is [A, B', C].
            // coerceAtMost keeps the index in range when removing duplicates shrank the list.
            modifiedProducts.add(currentProducts.indexOf(product).coerceAtMost(modifiedProducts.size), updatedProduct)
            cart.copy(
                products = modifiedProducts,
                price = caluclateTotalPrice(modifiedProducts).toFloat()
            )
        } else {
            // Product not in the cart yet: fetch it and add it with the comment
            val deferredProduct: Deferred<Product?> = withContext(Dispatchers.IO) {
                // withContext does not return until its child async finishes, so the await below
                // gets an already completed result.
                async(Dispatchers.IO) {
                    productService.getProductById(param.idProduct, cart.literalCenter, cart.literalCompany)
                }
            }
            // A null lookup aborts the whole call with InconsistencyCartException, so no patch is
            // sent.
            val newProducts: Product = deferredProduct.await() ?: throw InconsistencyCartException("Product is not in the system anymore")
            // The new entry goes to the end of the list. It is built positionally, with 0 as the
            // second argument, weightPerUnit times 0, and the requested comment.
            modifiedProducts.add(
                ProductLite(
                    newProducts.literal,
                    0,
                    newProducts.description,
                    newProducts.totalPrice,
                    newProducts.offerPrice,
                    newProducts.ean,
                    newProducts.inOffer,
                    newProducts.image,
                    newProducts.thumbnail,
                    false,
                    newProducts.segmentId,
                    newProducts.segment,
                    newProducts.offerText,
                    newProducts.byWeight,
                    (newProducts.weightPerUnit * 0),
                    newProducts.weightPerUnit,
                    newProducts.minUnits,
                    comment = param.comment,
                    newProducts.categories,
                )
            )
            cart.copy(
                products = modifiedProducts,
                price = caluclateTotalPrice(modifiedProducts).toFloat()
            )
        }
        // Both the original and the updated cart are passed, and forceRemote, which defaults to
        // true, is forwarded unchanged.
        return cartService.patchCart(cart, updatedCart, forceRemote)
    }

    /**
     * Sums calculatePrice over every entry, so an empty list yields 0.0; the callers narrow the
     * Double to Float.
     */
    private fun caluclateTotalPrice(productsInCart: List<ProductLite>): Double {
        return productsInCart.sumOf(ProductLite::calculatePrice)
    }

}
