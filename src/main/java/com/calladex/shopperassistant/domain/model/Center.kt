/*
 * Holds one center's data as an immutable value: identity, contact details, shipping cost,
 * delivery and maintenance periods, schedule strings, serviced streets and postal codes, sections,
 * and pickup or delivery flags. Callers must supply literalCenter, ensign, streets and sections;
 * every other property has a default, so partial construction works.
 */
package com.calladex.shopperassistant.domain.model

/**
 * As a data class, equals and hashCode compare every constructor property, lists included, and
 * copy returns a changed instance. Coordinates default to -1f, and shopperAssistant is nullable
 * but defaults to false.
 */
data class Center(
    val literalCenter: String,
    val name: String? = null,
    val description: String? = null,
    val address: String? = null,
    val phoneNumber: String? = null,
    val mail: String? = null,
    val shippingCost: Double? = null,
    val shopperAssistant: Boolean? = false,
    val longitud: Float = -1f,
    val latitud: Float = -1f,
    val deliveryPeriod: List<Period>? = null,
    val deliveryPeriodsAvailableResponseList: List<DeliveryPeriod>? = null,
    val todayPeriod: DeliveryPeriod? = null,
    val tomorrowPeriod: DeliveryPeriod? = null,
    val logoImage: String? = null,
    val responsable: String? = null,
    val responsableImage: String? = null,
    val endSummerTime: String? = null,
    val saturdaySummerTime: String? = null,
    val saturdayWinterTime: String? = null,
    val startSummerTime: String? = null,
    val weekSummerTime: String? = null,
    val weekWinterTime: String? = null,
    val ensign: Ensign,
    val city: String? = null,
    val postalCode: String? = null,
    val streets: List<Street>,
    val firstShippingCostsFree: Boolean = false,
    val sections: List<Section>,
    val isUnderMaintenance: Boolean = false,
    val maintenancePeriod: MaintenancePeriod? = null,
    val maintenancePeriodList: List<MaintenancePeriod>? = null,
    val deliveryByPostalCode: Boolean = false,
    val postalCodeResponseList: List<String> = emptyList(),
    val literalCompany: String? = null,
    val allowsDelivery: Boolean = false,
    val allowsPickup: Boolean = false,
)
