/*
 * Describes a cart update in which every field is optional and defaults to null. PatchCartBuilder
 * collects values through chained setters, then build() creates the request and turns the two Long
 * dates into strings.
 */
package com.calladex.shopperassistant.data.repository.remote.request

/**
 * Because every parameter has a null default, callers can also create a request directly with
 * named arguments and skip the builder.
 */
data class PatchCartRequest(
        val collectDate: String? = null,
        val collectHour: String? = null,
        val delivery: Boolean? = null,
        val deliveryAddress: String? = null,
        val deliveryDate: String? = null,
        val deliveryHour: String? = null,
        val literalCenterUser: String? = null,
        val observations: String? = null,
        val productsMap: ProductsMap? = null,
        val realWeightMap: ProductsMap? = null,
        val status: Int? = null
) {
    class PatchCartBuilder {
        /**
         * Dates are held as Long but sent as String: build() turns 42L into "42" and leaves null
         * as null.
         */
        private var collectDate: Long? = null
        private var collectHour: String? = null
        private var delivery: Boolean? = null
        private var deliveryAddress: String? = null
        private var deliveryDate: Long? = null
        private var deliveryHour: String? = null
        private var literalCenterUser: String? = null
        private var observations: String? = null
        private var productsMap: ProductsMap? = null
        private var realWeightMap: ProductsMap? = null 
        private var status: Int? = null

        /**
         * Each setter returns the builder through apply, so calls can be chained, and a repeated
         * call keeps the last value. Setters that take non-null types cannot reset their field to
         * null.
         */
        fun collectDate(collectDate: Long?) = apply { this.collectDate = collectDate }
        fun collectHour(collectHour: String?) = apply { this.collectHour = collectHour }
        fun delivery(delivery: Boolean) = apply { this.delivery = delivery }
        fun deliveryAddress(deliveryAddress: String?) = apply { this.deliveryAddress = deliveryAddress }
        fun deliveryDate(deliveryDate: Long?) = apply { this.deliveryDate = deliveryDate }
        fun deliveryHour(deliveryHour: String?) = apply { this.deliveryHour = deliveryHour }
        fun literalCenterUser(literalCenterUser: String) = apply { this.literalCenterUser = literalCenterUser }
        fun observations(observations: String?) = apply { this.observations = observations }
        fun productsMap (productsMap: ProductsMap) = apply { this.productsMap = productsMap }
        fun  realWeightMap (realWeightMap : ProductsMap) = apply {this.realWeightMap = realWeightMap }
        fun status(status: Int) = apply { this.status = status }

        /**
         * The arguments are positional, so their order must follow the constructor; swapping
         * collectHour and deliveryHour would still compile.
         */
        fun build() = PatchCartRequest(
                collectDate?.toString(),
                collectHour,
                delivery,
                deliveryAddress,
                deliveryDate?.toString(),
                deliveryHour,
                literalCenterUser,
                observations,
                productsMap,
                realWeightMap, 
                status
        )
    }
}
