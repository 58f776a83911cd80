package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.ShippingInfo
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.sources.CenterLocalSource

class CenterRepository(private val shopperAssistantService: ShopperAssistantService,
                       private val localSource: CenterLocalSource,
                       private val accountService: AccountService
                       ) : CenterService {

    /**
     * Always fetches from the remote service, whatever forceRemote is, and replaces the local
     * centers with the result.
     */
    override suspend fun getCentersByCompany(literalCompany: String?, forceRemote: Boolean): List<Center>? {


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
        shopperAssistantService.getOriginDenomination(literalCompany = literalCompany).content

    override fun reset() {
        localSource.reset()
    }

    override suspend fun getCenters(
        literalCenter: String?,
        forceRemote: Boolean,
        shopperAssistant: Boolean?
    ): List<Center>? {
        val cid = accountService.getSession()?.literalCID
        val literalCompany = accountService.getSession()?.literalCompany

        val dbCenters = localSource.getCenters(literalCenter)
        // An empty cached list counts as a miss, so it always leads to a remote fetch.
        if (!dbCenters.isNullOrEmpty() && !forceRemote)
            return dbCenters

        // With a null flag, neither shopperAssistant nor cid is sent. Otherwise the flag goes out
        // as the string "true" or "false".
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
                cid = cid
            )
        }

        // Entries whose toCenter() returns null are dropped.
        val centers = response.content.mapNotNull { it.toCenter() }

        // The cache is overwritten with the filtered list, even when that list is empty.
        localSource.setCenters(centers)
        return centers
    }

    override suspend fun calculateShippingCosts(
        literalCenter: String,
        literalCID: String,
        cartTotalPrice: Float?,
        deliveryPeriod: String
    ): ShippingInfo? = shopperAssistantService.calculateShippingCosts(
        literalCID = literalCID,
        literalCenter = literalCenter,
        basePrice = cartTotalPrice,
        deliveryPeriod = deliveryPeriod
    )
}
