/*
 * Converts a domain Draw into DrawUi, replacing null text fields with empty strings and setting
 * active only when the state is DrawState.Active; expired is left null.
 */
@file:JvmName("DrawUiKt")

package com.calladex.kirby.view.draw

import com.calladex.shopperassistant.domain.model.Draw
import com.calladex.shopperassistant.domain.model.DrawState

fun Draw.toDrawUi(): DrawUi {
    return DrawUi(
        this.description ?: "",
        this.endDate,
        this.legalText ?: "",
        this.literalDraw ?: "",
        this.winnerName,
        this.shortDescription ?: "",
        this.image,
        this.startDate,
        this.numParticipations,
        this.numAvailableParticipations,
        this.state === DrawState.Active
    )
}
