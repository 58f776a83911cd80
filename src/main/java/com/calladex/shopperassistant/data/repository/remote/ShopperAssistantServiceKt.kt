/*
 * Holds shared sort and placeholder constants and maps a ProductService.OrderType to the sort
 * value sent to the server, where null means no explicit sort.
 */
@file:JvmName("ShopperAssistantServiceKt")

package com.calladex.shopperassistant.data.repository.remote

import com.calladex.shopperassistant.domain.service.ProductService

val DEFAULT_SORT = null
val RELEVANCE_SORT = "relevance"
val PRODUCTNAME_SORT = "productName"
val NO_CENTER = "NO_CENTER"
val NO_COMPANY = "NO_COMPANY"
val FIXED_SIZE_BATCH = 10000

fun getSort(orderType: ProductService.OrderType?): String? =
    when (orderType) {
        null -> DEFAULT_SORT
        // Relevance and family send no sort value, the same as null.
        ProductService.OrderType.relevance, ProductService.OrderType.family -> DEFAULT_SORT
        ProductService.OrderType.price -> "currentPrice"
        ProductService.OrderType.productName -> PRODUCTNAME_SORT
    }
