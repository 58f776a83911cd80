/*
 * Koin definition that supplies a DeviceAndroidReader as the DeviceReader, passing it a fixed
 * string literal rather than resolving anything from the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.DeviceReader
import com.torvevel.common.view.util.DeviceAndroidReader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeviceReaderFactory: (Scope, DefinitionParameters) -> DeviceReader {

    override fun invoke(scope: Scope, param: DefinitionParameters): DeviceReader {
        return DeviceAndroidReader("1.3.6")
    }
}
