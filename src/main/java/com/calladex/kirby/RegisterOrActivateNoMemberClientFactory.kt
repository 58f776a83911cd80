/*
 * Creates RegisterOrActivateNoMemberClient with AccountService, its only dependency, taken from
 * the Koin scope's unqualified definition. The definition parameters in p2 are ignored.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.login.RegisterOrActivateNoMemberClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RegisterOrActivateNoMemberClientFactory: Function2<Scope, DefinitionParameters, RegisterOrActivateNoMemberClient> {

    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        RegisterOrActivateNoMemberClient(
            p1.get(AccountService::class, null, null),
        )
}
