package com.calladex.kirby.framework.room

import com.calladex.shopperassistant.domain.model.Cart as DomainCart
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.service.sources.CartLocalSource

class CartRoomLocalSource(val db: AppDatabase) : CartLocalSource {

    override fun reset() {
        deleteAll(null)
    }

    override fun deleteAll(historical: Boolean?) {
        if(historical == false || historical == null) db.cartLocalSource().deleteAllCurrent()
        if(historical == true || historical == null) db.cartLocalSource().deleteAllHistorical()
    }

    override fun deleteCart(cart: DomainCart) {
        db.cartLocalSource().delete(cart.toCartFramework())
    }

    override fun getCart(id: Long): DomainCart? {
        return db.cartLocalSource().getCartById(id)?.toDomainCart()
    }

    override fun setCart(cart: DomainCart) {
        // The existence check comes first because the DAO insert ignores conflicting rows, so an
        // existing cart must be written with update instead.
        if(db.cartLocalSource().getCartById(cart.cartNumber) != null) {
            db.cartLocalSource().update(cart.toCartFramework())
        } else db.cartLocalSource().insert(cart.toCartFramework())
    }

    override fun setAllCart(historical: Boolean?, carts: List<DomainCart>) {

        // Old carts are read before deleteAll wipes them, keyed by cartNumber, so their delivered
        // flags can be merged into the incoming carts.
        val oldCarts = getAllCarts(historical)?.associateBy({it.cartNumber}, {it})

        deleteAll(historical)
        carts.forEach {
            val oldCart = oldCarts?.get(it.cartNumber)
            if(oldCart != null) {
                val newProducts = mergeProducts(oldCart.products, it.products)
                setCart(it.copy(products = newProducts))
            } else {
                setCart(it)
            }
        }
    }

    // Keeps the delivered state already stored for each product
    private fun mergeProducts(oldProducts: List<ProductLite>, newProducts: List<ProductLite>): List<ProductLite> {

        // Example: old [id 1 delivered true] and new [id 1 delivered false, id 2 delivered false]
        // give [id 1 delivered true, id 2 delivered false], keeping the new list's order.
        val oldProductsMap = oldProducts.associateBy({it.id}, {it})

        return newProducts.map { newProduct ->
            val oldProduct = oldProductsMap[newProduct.id]
            // A product missing from the old cart keeps the incoming delivered value.
            oldProduct?.let { newProduct.copy(delivered = it.delivered) } ?: newProduct
        }
    }

    override fun getAllCarts(historical: Boolean?): List<DomainCart> {
        return when(historical) {
            false -> db.cartLocalSource().getCurrentCarts()
            true -> db.cartLocalSource().getHistoricCarts()
            else -> db.cartLocalSource().getAllCarts()
        }.map { it.toDomainCart() }
    }

}
