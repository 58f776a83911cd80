/*
 * Creates a ContactViewModel from AccountService and CenterService resolved in the given Koin
 * scope, and returns a new instance on every call.
 */
package com.calladex.kirby

import com.calladex.kirby.view.contact.ContactViewModel
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactViewModelFactory : Lambda<ContactViewModel>(2), Function2<Scope, DefinitionParameters, ContactViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ContactViewModel {
        // Account service comes before center service, the same pair and order that
        // CentersViewModelFactory uses.
        return ContactViewModel(
            scope.get<AccountService>(),
            scope.get<CenterService>()
        )
    }
}
