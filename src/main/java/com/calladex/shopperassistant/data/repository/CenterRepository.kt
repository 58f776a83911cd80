/*
 * Supplies center data to the domain layer by calling ShopperAssistantService, converting its
 * CenterContent responses into Center models and caching them in CenterLocalSource. getCenters
 * reads the cache first and goes remote only when the cache is empty or a refresh is forced, while
 * getCentersByCompany goes remote on each call; both replace the cache with the converted list.
 * Conversion through toCenter turns any failure, such as an unrecognised ensign from getEnsign,
 * into null so that entry is skipped. Brands, origins and shipping costs come straight from the
 * service, and reset clears the cache.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.ShippingInfo
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.sources.CenterLocalSource
import com.calladex.shopperassistant.data.repository.remote.response.center.CenterContent
import com.calladex.shopperassistant.data.repository.remote.response.center.DeliveryPeriodResponse
import com.calladex.shopperassistant.data.repository.remote.response.center.EnsignResponse
import com.calladex.shopperassistant.data.repository.remote.response.center.MaintenancePeriodResponse
import com.calladex.shopperassistant.data.repository.remote.response.center.PeriodsAvailableResponse
import com.calladex.shopperassistant.domain.model.DeliveryPeriod
import com.calladex.shopperassistant.domain.model.Ensign
import com.calladex.shopperassistant.domain.model.MaintenancePeriod
import com.calladex.shopperassistant.domain.model.Period
import com.calladex.shopperassistant.domain.model.Section
import com.calladex.shopperassistant.domain.model.Street
import java.util.Date

class CenterRepository(private val shopperAssistantService: ShopperAssistantService,
                       private val localSource: CenterLocalSource,
                       private val accountService: AccountService
                       ) : CenterService {

    /**
     * Queries by company alone, with the center left null, on every call and overwrites the local
     * cache, so a later getCenters can be served from that cache.
     */
    override suspend fun getCentersByCompany(literalCompany: String?, forceRemote: Boolean): List<Center> {


        val response = shopperAssistantService.getCenters(
            literalCenter = null,
            literalCompany = literalCompany
        )

        val centers = response.content.mapNotNull { it.toCenter() }

        localSource.setCenters(centers)
        return centers
    }

    override suspend fun getBrandsByCenter(literalCenter: String?, literalCompany: String?) =
        shopperAssistantService.getBrands(literalCenter, literalCompany).content

    override suspend fun getOriginsByCenter(literalCompany: String?) =
        shopperAssistantService.getOriginDenomination(center = literalCompany).content

    /**
     * Clears only the local cache; the next getCenters call then falls through to the remote
     * service.
     */
    override fun reset() {
        localSource.reset()
    }

    override suspend fun getCenters(
        literalCenter: String?,
        forceRemote: Boolean,
        shopperAssistant: Boolean?
    ): List<Center> {
        // Both values come from the current session; with no session they are passed as null.
        val cid = accountService.getSession()?.literalCID
        val literalCompany = accountService.getSession()?.literalCompany

        val dbCenters = localSource.getCenters(literalCenter)
        // A cached list is returned only when it is non-empty and no refresh was forced; an empty
        // cached list counts as a miss.
        if (!dbCenters.isNullOrEmpty() && !forceRemote)
            return dbCenters

        // A null shopperAssistant sends neither the filter nor the CID; otherwise the flag goes
        // out as the string "true" or "false" with the session CID, e.g. false sends
        // shopperAssistant="false".
        val response = if (shopperAssistant == null) {
            shopperAssistantService.getCenters(
                literalCenter = literalCenter,
                literalCompany = literalCompany
            )
        } else {
            shopperAssistantService.getCenters(
                literalCenter = literalCenter,
                literalCompany = literalCompany,
                shopperAssistant = if (shopperAssistant) "true" else "false",
                literalCID = cid
            )
        }

        // Entries that fail conversion are dropped, so the result and the cache may hold fewer
        // centers than the response.
        val centers = response.content.mapNotNull { it.toCenter() }

        localSource.setCenters(centers)
        return centers
    }

    /**
     * Forwards to the service unchanged; cartTotalPrice and deliveryPeriod may be null and are
     * passed on as they are.
     */
    override suspend fun calculateShippingCosts(
        literalCenter: String,
        literalCID: String,
        cartTotalPrice: Float?,
        deliveryPeriod: String?
    ): ShippingInfo = shopperAssistantService.calculateShippingCosts(
        literalCID = literalCID,
        literalCenter = literalCenter,
        cartTotalPrice = cartTotalPrice,
        deliveryPeriod = deliveryPeriod
    )
}

/**
 * Returns null instead of throwing when any mapping step fails, so callers can filter with
 * mapNotNull.
 */
fun CenterContent.toCenter() : Center? {
    try {
        return this.run {
            // shopperAssistant is true only if the flag is set and the center offers delivery or
            // pickup. deliveryPeriodsAvailableResponseList drops entries with no hours, while postalCodeResponseList turns a
            // null list into an empty one.
            Center(
                literalCenter = literalCenter,
                name = centerName,
                description = descriptionCenter,
                address = address,
                phoneNumber = phoneNumber,
                mail = contactEmail,
                shippingCost = shippingCosts,
                shopperAssistant = shopperAssistant && (allowsDelivery || allowsPickup),
                longitud = longitude,
                latitud = latitude,
                deliveryPeriod = this.deliveryPeriodResponseList.map { it.toPeriod() },
                deliveryPeriodsAvailableResponseList = this.deliveryPeriodsAvailableResponseList?.mapNotNull { it.toDeliveryPeriod() },
                todayPeriod = this.deliveryPeriodsAvailableTodayResponse?.toDeliveryPeriod(),
                tomorrowPeriod = this.deliveryPeriodsAvailableTomorrowResponse?.toDeliveryPeriod(),
                logoImage = this.centerImageResponseList.firstOrNull {
                    // Only the first image flagged as main supplies the logo; a null or empty URL
                    // gives null, otherwise the URL is appended to the root, e.g. "/a.png" becomes
                    // rootUrl + "/public/center/images/a.png".
                    it.mainImage
                }?.publicUrl.let { imageUrl ->
                    if (!imageUrl.isNullOrEmpty()) "${ShopperAssistantService.rootUrl}/public/center/images${imageUrl}" else null
                },
                responsable = responsable,
                responsableImage = responsableImageResponse?.publicUrl?.let { publicUrl ->
                    ShopperAssistantService.rootUrl + "/public/center/images" + publicUrl
                },
                endSummerTime = endSummerTime,
                saturdaySummerTime = saturdaySummerTime,
                saturdayWinterTime = saturdayWinterTime,
                startSummerTime = startSummerTime,
                weekSummerTime = weekSummerTime,
                weekWinterTime = weekWinterTime,
                ensign = getEnsign(this.ensignResponse),
                city = city,
                postalCode = postalCode,
                streets = this.streetResponseList.map { street ->
                    Street(street.street, street.startNumber, street.endNumber)
                },
                firstShippingCostsFree = this.firstShippingCostsFree,
                sections = this.sectionResponseList.map { section ->
                    Section(
                        section.literalSection,
                        section.descSection,
                        section.descSectionES,
                        section.descSectionCA,
                        section.descSectionEN,
                        section.imageURL
                    )
                },
                isUnderMaintenance = this.isUnderMaintenance,
                maintenancePeriod = this.maintenancePeriodResponse?.toMaintenancePeriod(),
                maintenancePeriodList = this.maintenancePeriodResponseList?.map { period ->
                    MaintenancePeriod(
                        period.dayText,
                        period.startPeriod,
                        period.endPeriod,
                        period.message
                    )
                },
                deliveryByPostalCode = this.deliveryByPostalCode,
                postalCodeResponseList = this.postalCodeResponseList ?: emptyList(),
                literalCompany = this.literalCompany,
                allowsDelivery = this.allowsDelivery,
                allowsPickup = this.allowsPickup,
            )
        }
    } catch (e: Exception) {
        return null
    }
}

/**
 * Maps a known ensign literal to its enum value, e.g. "SUMA" to Ensign.suma; a null response or
 * any other literal throws, which toCenter turns into a null center.
 */
fun getEnsign(ensignResponse: EnsignResponse?): Ensign = when (ensignResponse?.literalEnsign) {
    "JPC" -> Ensign.jpc
    "SPAR" -> Ensign.spar
    "SUMA" -> Ensign.suma
    "VALVI" -> Ensign.valvi
    else -> throw Exception("Center without ensign")
}

/**
 * Copies the fields positionally, so their order has to match the Period constructor.
 */
fun DeliveryPeriodResponse.toPeriod() : Period = run {
    Period(
        day,
        startPeriod,
        endPeriod,
        maxPreparationHour
    )
}

/**
 * An empty hours list makes the whole function return null through the non-local return inside
 * ifEmpty, and any exception while building the date or period also gives null; list mappings in
 * toCenter then drop that entry.
 */
fun PeriodsAvailableResponse.toDeliveryPeriod(): DeliveryPeriod? = try {
    DeliveryPeriod(
        Date(date),
        hours.ifEmpty { return null }
    )
} catch (e: Exception) {
    null
}

/**
 * Positional copy, so the field order has to match the MaintenancePeriod constructor; toCenter
 * builds its maintenancePeriodList entries the same way inline.
 */
fun MaintenancePeriodResponse.toMaintenancePeriod(): MaintenancePeriod =
    MaintenancePeriod(dayText, startPeriod, endPeriod, message)
