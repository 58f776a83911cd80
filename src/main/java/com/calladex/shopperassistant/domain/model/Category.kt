/*
 * Models a category tree node that carries nested subcategories and exposes a shared -1 constant
 * on its companion.
 */
package com.calladex.shopperassistant.domain.model

data class Category(
    val literal : String,
    val description : String,
    val type : Int,
    val subcategories : List<Category>
){
    // Categories are identified by literal and type only
    override fun equals(other: Any?): Boolean {
        if(other !is Category) return false
        return literal == other.literal && type == other.type
    }
    override fun hashCode(): Int {
        // The hash mixes the same two fields equals compares, so equal categories always hash
        // alike; a literal hash of 5 with type 2 gives 157.
        return literal.hashCode() * 31 + type
    }
    companion object {
        val All = -1
    }
}
