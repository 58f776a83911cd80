// CatalogHomeAdapter (package view.main) names it without an import, so it lives in that package.
package com.calladex.kirby.view.main

import androidx.recyclerview.widget.DiffUtil
import com.calladex.shopperassistant.domain.model.Folleto

/**
 * Brochures are the same item when their ids match, and the same content when they are equal.
 */
class FolletoDiffCallback : DiffUtil.ItemCallback<Folleto>() {

    override fun areItemsTheSame(oldItem: Folleto, newItem: Folleto): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Folleto, newItem: Folleto): Boolean =
        oldItem == newItem
}
