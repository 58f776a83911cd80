/*
 * Koin definition that builds a Versioner as the VersionReader from the Application registered in
 * the scope.
 */
package com.calladex.kirby

import android.app.Application
import com.calladex.shopperassistant.domain.service.VersionReader
import com.torvevel.common.view.util.Versioner
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VersionReaderFactory: (Scope, DefinitionParameters) -> VersionReader {

    override fun invoke(scope: Scope, param: DefinitionParameters): VersionReader {
        // The Application is looked up by an explicit KClass rather than by inferred type.
        return Versioner(scope.get(Application::class))
    }
}
