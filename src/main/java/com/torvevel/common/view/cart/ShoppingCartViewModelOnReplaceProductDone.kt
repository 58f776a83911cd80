package com.torvevel.common.view.cart

import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.usecase.product.AddProductInCartParam
import com.calladex.shopperassistant.domain.usecase.product.RemoveParam

// Adds the new product with the old product's quantity, then removes the old one
suspend fun ShoppingCartViewModel.onReplaceProductDone(productId: String?, newProductId: String?) {
    try {
        // Same ids mean nothing changes, so no Loading event is posted.
        if (productId == newProductId) return

        state.postEvent(ShoppingCartViewModel.UIProducts.Loading)

        // Throws when the old product is not in the cart; the catch reports it as Error.
        val oldProduct = cart.products.first { it.id == productId }

        // Adding first means a failed add leaves the cart with the old product intact.
        this.cart = addProductCart.execute(
            AddProductInCartParam(
                cart = cart,
                productId = newProductId,
                units = oldProduct.quantity
            )
        )

        if (productId != null) {
            this.cart = removeProductCart.execute(
                p = RemoveParam(
                    cart = cart,
                    productId = productId
                )
            )
        }

        state.postEvent(ShoppingCartViewModel.UIProducts.ProductReplaced())

    } catch (e: Exception) {
        e.printStackTrace()
        state.postEvent(ShoppingCartViewModel.UIProducts.Error(getErrorType(e), e))
    }
}
