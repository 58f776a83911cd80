package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.model.Address
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.model.ShippingCost
import java.util.Date

/**
 * createNewCart and deleteCart are synchronous; every other cart call suspends.
 */
interface CartService {

    /**
     * Creacion de una cesta
     *
     * @return Cesta creada
     */
    fun createNewCart(): Cart

    /**
     * Crea o actualiza la cesta en remoto
     *
     * @param cart Cesta
     */
    suspend fun saveCart(cart: Cart): Cart

    /**
     * Borra el carrito en local
     */
    fun deleteCart(cart: Cart)

    /**
     * Confirmación del carrito
     *
     * @param cartNumber Id
     * @return Carrito
     */
    suspend fun confirmCart(
        cartNumber: Long,
        delivery: Boolean?,
        deliveryAddress: Address?,
        collectDate: Date?,
        collectHour: String?,
        deliveryDate: Date?,
        deliveryHour: String?,
        observations: String?
    ): Cart

    /**
     * Obtiene una cesta remota
     *
     * @param cartNumber Id de la cesta
     * @return Cesta
     */
    suspend fun getCart(cartNumber: Long, historical: Boolean? = false): Cart?

    /**
     * historical defaults to false here but to null in getCartsByClient, so omitting it sends a
     * different value to each.
     */
    suspend fun getCartsByCenter(
        historical: Boolean? = false,
        forceRefresh: Boolean = true,
        updateLocalStorage: Boolean = true
    ): List<Cart>

    /**
     * Unlike getCart, historical is non-null and has no default, so callers must always pass it.
     */
    suspend fun getRemoteCart(
        cartNumber: Long,
        historical: Boolean
    ): Cart

    /**
     * Obtiene todas la cesta pasadas y presentes
     *
     * @return Cesta
     */
    suspend fun getCartsByClient(
        historical: Boolean? = null,
        forceRefresh: Boolean = true,
        updateLocalStorage: Boolean = true,
        size: Int? = null
    ): List<Cart>

    suspend fun getAllCartsDelivered(): List<Cart>

    suspend fun calculateShippingCost(cart: Cart): ShippingCost

    suspend fun prepareCart(newCart: Cart): Cart

    suspend fun deactivateCoupon(newCart: Cart, coupon: Coupon): Cart

    /**
     * This overload works from ids and returns nothing; the Cart overload returns the resulting
     * cart.
     */
    suspend fun deactivateCoupon(cartNumber: Long, literalCid: String?, literalCenterUser: String?, couponId: String)

    /**
     * updateRemote defaults to true; a caller that omits it always takes the remote path.
     */
    suspend fun patchCart(old: Cart, updated: Cart, updateRemote: Boolean = true): Cart

    suspend fun hasNewCarts(): Boolean

    suspend fun resetLocal()
}
