/*
 * Groups draws into active and ended lists, plus an optional default draw.
 */
package com.calladex.shopperassistant.domain.model

data class DrawLists(
    val active: List<Draw>,
    val ended: List<Draw>,
    val defaultDraw: Draw?
)
