/*
 * Provides the FileStorage dependency as an AndroidFileStorage built on the Application held in
 * the Koin scope. Callers receive only the FileStorage interface type.
 */
package com.calladex.kirby

import android.app.Application

import com.calladex.kirby.framework.AndroidFileStorage
import com.calladex.shopperassistant.domain.service.FileStorage

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FileStorageFactory : Lambda<FileStorage>(2), Function2<Scope, DefinitionParameters, FileStorage> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FileStorage = AndroidFileStorage(scope.get<Application>())
}
