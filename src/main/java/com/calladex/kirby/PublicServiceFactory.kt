package com.calladex.kirby

import com.calladex.shopperassistant.data.repository.remote.PublicShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.RemoteService

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The base endpoint comes from BuildConfig.API_URL; the version string is fixed. Each invocation creates a new
 * RemoteService and returns its public service.
 */
internal object PublicServiceFactory : Lambda<PublicShopperAssistantService>(2), Function2<Scope, DefinitionParameters, PublicShopperAssistantService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PublicShopperAssistantService =
        RemoteService(BuildConfig.API_URL, "2.3").getPublicService()
}
