package com.calladex.kirby

import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.Ensign
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CentersRulesTest {

    private fun center(literal: String, ensign: Ensign) =
        Center(literalCenter = literal, ensign = ensign, streets = emptyList(), sections = emptyList())

    @Test
    fun onlySumaCentersAreOffered() {
        val centers = listOf(center("A", Ensign.suma), center("B", Ensign.spar), center("C", Ensign.suma))

        assertEquals(listOf("A", "C"), centers.getEnsignCenters().map { it.literalCenter })
    }
}
