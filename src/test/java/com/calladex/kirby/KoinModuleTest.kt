package com.calladex.kirby

import com.calladex.kirby.testing.KirbyRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner

/** Every definition of KirbyApplication's module resolves, so every get/inject/viewModel of the code does. */
@RunWith(RobolectricTestRunner::class)
class KoinModuleTest {
    @get:Rule
    val kirby = KirbyRule()

    @Test
    fun everyDefinitionResolves() {
        val koin = KoinContextHandler.get()
        val failures = koin._scopeRegistry.rootScope.let { scope ->
            koin._scopeRegistry._rootScopeDefinition!!.definitions.mapNotNull { definition ->
                try {
                    scope.get<Any>(definition.primaryType, definition.qualifier, null)
                    null
                } catch (e: Exception) {
                    "${definition.primaryType.simpleName}: $e"
                }
            }
        }

        assertEquals(emptyList<String>(), failures)
    }
}
