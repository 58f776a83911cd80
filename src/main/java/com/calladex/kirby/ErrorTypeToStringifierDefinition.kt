/*
 * Creates an ErrorTypeToStringifier for Koin, passing it a context taken from the scope.
 */
package com.calladex.kirby

import com.torvevel.common.view.util.ErrorTypeToStringifier
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ErrorTypeToStringifierDefinition : Function2<Scope, DefinitionParameters, ErrorTypeToStringifier> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : ErrorTypeToStringifier {
        // The context's type comes from the constructor parameter, so the scope must hold a
        // definition for exactly that type.
        return ErrorTypeToStringifier(
                context =  scope.get()
            )
    }
}
