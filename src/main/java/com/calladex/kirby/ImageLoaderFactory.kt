/*
 * Koin definition that creates a new ImageLoaderImpl as the ImageLoader on each call, with no
 * scope lookups.
 */
package com.calladex.kirby

import com.torvevel.common.view.util.ImageLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ImageLoaderFactory: (Scope, DefinitionParameters) -> ImageLoader {

    override fun invoke(scope: Scope, param: DefinitionParameters): ImageLoader {
        return ImageLoaderImpl()
    }
}
