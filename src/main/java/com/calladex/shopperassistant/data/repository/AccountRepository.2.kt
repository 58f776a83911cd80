package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.response.client.ClientResponse
import com.calladex.shopperassistant.domain.model.Client
import com.calladex.shopperassistant.domain.model.fromGenreString

/**
 * Only the first card number is kept; a null or empty cardNumberList gives a null
 * fidelizationCard. Both phone and phoneNumber come from attributeMap.phone, and the delivery
 * fields are copied from their own delivery_* attributes rather than the main address.
 */
fun ClientResponse.toClient(): Client = Client(
    id = this.literalCID,
    center = this.attributeMap.center,
    fidelizationCard = this.cardNumberList?.firstOrNull(),
    email = this.email,
    dni = attributeMap.dni,
    name = this.attributeMap.name,
    lastname = this.attributeMap.surname,
    birthDate = this.attributeMap.birthday,
    phone = this.attributeMap.phone,
    genre = this.attributeMap.sex.fromGenreString(),
    phoneNumber = this.attributeMap.phone,
    address = this.attributeMap.address,
    streetNumber = this.attributeMap.address_number,
    city = this.attributeMap.city,
    postalCode = this.attributeMap.postalCode,
    province = this.attributeMap.province,
    country = this.attributeMap.country,
    observations = this.attributeMap.address_observations,
    isDeliveryEnabled = this.attributeMap.delivery_allow,
    deliveryAddress = this.attributeMap.delivery_address,
    deliveryAddressNumber = this.attributeMap.delivery_address_number,
    deliveryCity = this.attributeMap.delivery_city,
    deliveryPostalCode = this.attributeMap.delivery_postal_code,
    deliveryProvince = this.attributeMap.delivery_province,
    deliveryCountry = this.attributeMap.delivery_country,
    deliveryObservations = this.attributeMap.delivery_address_observations,
    isActivated = this.isActivated
)
