/*
 * Creates ParticipateDraw with AccountService then DrawService, both obtained from the Koin
 * scope's unqualified definitions; the DefinitionParameters argument is not consulted.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.DrawService
import com.calladex.shopperassistant.domain.usecase.draw.ParticipateDraw
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ParticipateDrawFactory: Function2<Scope, DefinitionParameters, ParticipateDraw> {

    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        ParticipateDraw(
            p1.get(AccountService::class, null, null),
            p1.get(DrawService::class, null, null),
        )
}
