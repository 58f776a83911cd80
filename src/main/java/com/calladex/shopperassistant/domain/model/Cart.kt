/*
 * Models a shopping cart with its state, prices, pickup or delivery details, products and coupons.
 * Extra flags for phone contact, chat and factura are stored as marker strings inside
 * observations. ExtraAttributesBuilder appends the markers, the has* checks detect them, and
 * getTextObservations strips them before the text is shown. The companion object supplies an empty
 * placeholder cart and sums product prices.
 */
package com.calladex.shopperassistant.domain.model

import java.util.Date

/**
 * Open so that CartWithDetailedProducts can extend it.
 */
open class Cart(
    val cartNumber: Long,
    val literalCid: String,
    val literalCenter: String,
    val literalCompany: String,
    val creationDate: Date?,
    val modificationCenterDate: Date?,
    val lastVisit: Date?,
    val state: CartState,
    val price: Float,
    val shippingCosts: Float,
    val collectDate: Date?,
    val collectHour: String?,
    val delivery: Boolean?,
    val deliveryAddressAllow: Boolean,
    val deliveryAddress: Address?,
    val deliveryDate: Date?,
    val deliveryHour: String?,
    val observations: String?,
    val literalCenterUser: String?,
    val products: List<ProductLite>,
    val coupons: List<CouponInCart>,
    val cartProductCount: Int,
    val cartCouponCount: Int
) {

    companion object {
        /**
         * Cart number for a cart that has no real number; getEmptyCart uses it.
         */
        const val NO_ID = -1L

        /**
         * Placeholder cart: PENDING state, zero prices, delivery false, no dates and empty product
         * and coupon lists.
         */
        fun getEmptyCart(): Cart {
            return Cart(NO_ID, "", "", "", null, null, null, CartState.PENDING,
                    0.0f, 0.0f, null, null, false,
                    false, null, null, null,
                    null, null, emptyList(), emptyList(),
                    0, 0)
        }

        /**
         * Sums calculatePrice of each product as a Double, so an empty list gives 0.0; it does not
         * read the stored price field.
         */
        fun calculateTotalPrice(productsInCart: List<ProductLite>): Double = productsInCart.sumOf { it.calculatePrice() }

    }

    // Markers appended to the observations text to flag extra cart attributes
    fun observationPhoneKey(): String = "\$telefono\$"

    fun observationChatKey(): String = "\$chat\$"

    fun observationFacturaKey(): String = "\$factura\$"

    /**
     * Null observations give false, and the marker is matched anywhere in the text.
     */
    fun hasContactPhone(): Boolean = observations?.contains(observationPhoneKey()) ?: false

    fun hasContactChat(): Boolean = observations?.contains(observationChatKey()) ?: false

    fun hasFactura(): Boolean = observations?.contains(observationFacturaKey()) ?: false

    /**
     * Rebuilds the cart by hand because Cart is not a data class. It always returns a base Cart,
     * so calling it on a CartWithDetailedProducts drops center and hasMessagesNonRead. The lists
     * are passed by reference, not duplicated.
     */
    fun copy(cartNumber: Long = this.cartNumber,
             literalCid: String = this.literalCid,
             literalCenter: String = this.literalCenter,
             literalCompany: String = this.literalCompany,
             creationDate: Date? = this.creationDate,
             modificationCenterDate: Date? = this.modificationCenterDate,
             lastVisit: Date? = this.lastVisit,
             state: CartState = this.state,
             price: Float = this.price,
             shippingCosts: Float = this.shippingCosts,
             collectDate: Date? = this.collectDate,
             collectHour: String? = this.collectHour,
             delivery: Boolean? = this.delivery,
             deliveryAddressAllow: Boolean = this.deliveryAddressAllow,
             deliveryAddress: Address? = this.deliveryAddress,
             deliveryDate: Date? = this.deliveryDate,
             deliveryHour: String? = this.deliveryHour,
             observations: String? = this.observations,
             literalCenterUser: String? = this.literalCenterUser,
             products: List<ProductLite> = this.products,
             coupons: List<CouponInCart> = this.coupons,
             cartProductCount: Int = this.cartProductCount,
             cartCouponCount: Int = this.cartCouponCount): Cart {
        return Cart(
            cartNumber,
            literalCid,
            literalCenter,
            literalCompany,
            creationDate,
            modificationCenterDate,
            lastVisit,
            state,
            price,
            shippingCosts,
            collectDate,
            collectHour,
            delivery,
            deliveryAddressAllow,
            deliveryAddress,
            deliveryDate,
            deliveryHour,
            observations,
            literalCenterUser,
            products,
            coupons,
            cartProductCount,
            cartCouponCount
        )
    }

    /**
     * Removes every occurrence of each marker and keeps null as null; "Ring bell$telefono$$chat$"
     * becomes "Ring bell".
     */
    fun getTextObservations(): CharSequence? {
        return observations?.replace(observationPhoneKey(), "")?.replace(observationChatKey(), "")?.replace(observationFacturaKey(), "")
    }

    /**
     * Carts in CANCELED, FINALIZED or REJECTED count as historic; all other states count as
     * active.
     */
    fun isHistoric(): Boolean {
        return state == CartState.CANCELED || state == CartState.FINALIZED || state == CartState.REJECTED
    }

    /**
     * Counts the loaded product list, which can differ from the stored cartProductCount.
     */
    fun getNumberProducts(): Int = products.count()

    /**
     * Inner class bound to one cart, used as
     * ExtraAttributesBuilder().setPhone(true).setChat(false).build() to produce a new observations
     * string, for example for copy(observations = ...).
     */
    inner class ExtraAttributesBuilder {
        private var extraObservations: String?

        constructor(){
            // Starts from the cart's current observations, so markers already present are kept;
            // null becomes "".
            extraObservations = this@Cart.observations ?: ""
        }

        // Calls the primary constructor first and then replaces its text, so the cart's
        // observations and markers are not carried over.
        constructor(plainObservations: String) : this() {
            extraObservations = plainObservations
        }

        // Appends only when true; false never removes a marker already present, and two true calls
        // append it twice.
        fun setPhone(b: Boolean): ExtraAttributesBuilder {
            if (b) extraObservations += this@Cart.observationPhoneKey()
            return this
        }

        fun setChat(b: Boolean): ExtraAttributesBuilder {
            val auxContactChat = this@Cart.hasContactChat()
            if (b) extraObservations += this@Cart.observationChatKey()
            return this
        }

        fun setFactura(b: Boolean): ExtraAttributesBuilder {
            if (b) extraObservations += this@Cart.observationFacturaKey()
            return this
        }

        // Both constructors set a non-null value, so the "" fallback applies only to the nullable
        // type.
        fun build(): String {
            return extraObservations ?: ""
        }
    }
}
