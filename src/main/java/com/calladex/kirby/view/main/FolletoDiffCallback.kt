package com.calladex.kirby.view.main

import androidx.recyclerview.widget.DiffUtil
import com.calladex.shopperassistant.domain.model.Folleto

/**
 * Two brochures are the same item when their ids match, and unchanged when all fields match.
 */
class FolletoDiffCallback : DiffUtil.ItemCallback<Folleto>() {
    override fun areItemsTheSame(oldItem: Folleto, newItem: Folleto) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Folleto, newItem: Folleto) = oldItem == newItem
}
