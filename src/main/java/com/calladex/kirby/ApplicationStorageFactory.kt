/*
 * Supplies ApplicationStorage by wrapping the Application resolved from the Koin scope in an
 * UnsecuredStorage. Callers see only the interface type.
 */
package com.calladex.kirby

import android.app.Application
import com.calladex.shopperassistant.domain.service.ApplicationStorage
import com.torvevel.common.view.util.UnsecuredStorage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ApplicationStorageFactory: Function2<Scope, DefinitionParameters, ApplicationStorage> {

    /**
     * The definition parameters in p2 are not used.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        UnsecuredStorage(
            p1.get(Application::class, null, null),
        )
}
