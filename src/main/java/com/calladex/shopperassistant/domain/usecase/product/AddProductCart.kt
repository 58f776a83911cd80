/*
 * Adds a quantity of one product to a cart, or takes it away, and saves the changed cart. execute
 * finds the entry with the requested id. If it exists, execute rebuilds it in place with a new
 * quantity and weight. If not, addQuantityToNewProduct fetches the product from ProductService and
 * appends a new entry. Both paths recompute the price with Cart.calculateTotalPrice. patchCart
 * then gets the original cart, the changed cart and forceRemote.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.UseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AddProductCart(
    val cartService: CartService,
    val productService: ProductService,
    val accountService: AccountService,
    val forceRemote: Boolean = true
) : UseCase<AddProductInCartParam, Cart> {
    override suspend fun execute(param: AddProductInCartParam): Cart {
        with(param.cart) {
            // findLast picks the last matching entry, but filterNot below drops every entry with
            // that id, so duplicates collapse into one.
            val productToChange = products.findLast { it.id == param.idProduct }
            // param.quantity adds to the current amount, and a negative value subtracts. Example:
            // 2 held and -5 requested gives -3, which is clamped to 0. The entry is kept with
            // quantity 0, not removed.
            val quantityFi =
                ((productToChange?.quantity ?: 0) + param.quantity).let { if (it < 0) 0 else it }

            /*
            When is a normal product change (quantity)
            * */
            val listProducts = products.filterNot { it.id == param.idProduct }.toMutableList()
            val currentCart: Cart = if (productToChange != null) {
                val perKg =
                    productToChange.let { if (it.minUnit == 0) 1 else it.minUnit }.let {
                        // Integer division counts whole min-unit packs, and a minUnit of 0 counts
                        // as 1. Example: quantity 7, minUnit 3 gives 2, so totalWeight is twice
                        // weightPerUnit.
                        quantityFi / it
                    }

                val product = productToChange.copy(
                    quantity = quantityFi,
                    totalWeight = perKg * productToChange.weightPerUnit
                )
                // Reinserts the entry at its old index, clamped because the filtered list is
                // shorter. Example: [A,B,C] with B changed gives index 1 in [A,C], so the result
                // is [A,B',C].
                listProducts.add(products.indexOf(productToChange).coerceAtMost(listProducts.size), product)
                this.copy(
                    price = Cart.calculateTotalPrice(listProducts).toFloat(),
                    products = listProducts
                )
                /*
                * When is a new product
                * we must search the product one more time and add the quantity we expected
                * */
            } else addQuantityToNewProduct(param, listProducts, quantityFi)
            /*
            * Save the object cart
            * */
            return cartService.patchCart(this, currentCart, forceRemote)
        }
    }


    /**
     * Create a product when is first time introduced in the cart
     * */
    private suspend fun addQuantityToNewProduct(
        param: AddProductInCartParam,
        listProducts: MutableList<ProductLite>,
        quantityFi: Int
    ): Cart {
        // withContext returns only after its child async finishes, so the Deferred is already
        // complete when await runs.
        val productsDeferred = withContext(Dispatchers.IO) {
            async(Dispatchers.IO) {
                productService.getProductById(
                    param.idProduct,
                    param.cart.literalCenter,
                    accountService.getSession()?.literalCompany ?: ""
                )
            }
        }
        // A null lookup result aborts the whole add, and no cart is saved.
        val product: Product = productsDeferred.await().run {
            if (this == null) throw InconsistencyCartException("Product is not in the system anymore")
            else this
        }
        val mutableList = mutableListOf<ProductLite>()
        mutableList.addAll(listProducts)
        // The new entry takes its id from product.literal and its comment from the param. Its
        // totalWeight uses the same whole-pack integer division as the change path.
        mutableList.add(
            ProductLite(
                id = product.literal,
                quantity = quantityFi,
                description = product.name,
                totalPrice = product.totalPrice,
                offerPrice = product.offerPrice,
                ean = product.ean,
                inOffer = product.inOffer,
                image = product.image,
                thumbnail = product.thumbnail,
                delivered = false,
                segmentId = product.segmentId,
                segment = product.segment,
                offerText = product.offerText,
                byWeight = product.byWeight,
                totalWeight = product.weightPerUnit * (quantityFi / (if (product.minUnits == 0) 1 else product.minUnits)),
                weightPerUnit = product.weightPerUnit,
                minUnit = product.minUnits,
                comment = param.comment,
                categories = product.categories
            )
        )
        val total = Cart.calculateTotalPrice(mutableList)

        return param.cart.copy(
            price = total.toFloat(),
            products = mutableList
        )
    }
}
