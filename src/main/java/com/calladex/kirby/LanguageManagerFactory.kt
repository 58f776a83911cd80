/*
 * Provides the LanguageManager dependency as a Language object built from the ApplicationStorage
 * and the Android Context resolved from the Koin scope. Callers see only the LanguageManager type.
 */
package com.calladex.kirby

import android.content.Context

import com.calladex.shopperassistant.domain.service.ApplicationStorage
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.torvevel.common.framework.Language

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LanguageManagerFactory : Lambda<LanguageManager>(2), Function2<Scope, DefinitionParameters, LanguageManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LanguageManager = Language(scope.get<ApplicationStorage>(), scope.get<Context>())
}
