/*
 * Shows a list of Recipe rows in a RecyclerView and calls back with the tapped recipe. Assigning
 * data runs a DiffUtil pass against the previous list, so only rows that changed are notified.
 * RecipeAdaptDiffCallback decides which rows match and which need rebinding. On bind, each row's
 * holder fills in the image, title, HTML abstract, cooking time and localized difficulty label.
 */
package com.calladex.kirby.view.recipes

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Difficulty
import com.calladex.shopperassistant.domain.model.Recipe
import com.torvevel.common.view.util.loadCropImage
import com.torvevel.common.view.util.safeClick
import kotlinx.android.extensions.LayoutContainer

class RecipesAdapter(
    private val displaySmallThumbnail: Boolean = false,
    val displayRecipe: (Recipe) -> Unit
) : RecyclerView.Adapter<RecipesAdapter.RecipeViewholder>() {

    var data: List<Recipe> = emptyList()
        set(newList) {
            val oldList = field
            // DiffUtil.calculateDiff runs synchronously on the calling thread, so diffing a long
            // list costs time here.
            val diffCallback = RecipeAdaptDiffCallback(oldList, newList)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            diffResult.dispatchUpdatesTo(this)
            field = newList
        }

    override fun getItemCount(): Int = data.size
    /**
     * The last position gets type 1 and every other position gets 0, so with four recipes only
     * position 3 is type 1, and an empty list has no type 1. onCreateViewHolder inflates the same
     * layout for both types.
     */
    override fun getItemViewType(position: Int): Int = if (position == data.size - 1) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewholder {
        return RecipeViewholder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recipe_small_row_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecipeViewholder, position: Int) {
        holder.bind(data[position])
    }

    /**
     * containerView must be non-null, because the constructor forces it and bind relies on it for
     * every view lookup.
     */
    inner class RecipeViewholder(override val containerView: View?) :
        RecyclerView.ViewHolder(containerView!!), LayoutContainer {
        fun bind(recipe: Recipe) = with(itemView) {

            containerView!!.findViewById<ImageView>(R.id.recipeImage)
                .loadCropImage(recipe.mainImage)

            containerView.findViewById<TextView>(R.id.title).setText(recipe.title)
            containerView.findViewById<TextView>(R.id.description)
                .setText(HtmlCompat.fromHtml(recipe.articleAbstract, HtmlCompat.FROM_HTML_MODE_LEGACY))
            containerView.findViewById<TextView>(R.id.time).setText(recipe.cookingTime)
            // The when is exhaustive over Difficulty, so a new constant needs its own string
            // branch here before this compiles.
            containerView.findViewById<TextView>(R.id.dificultyText).setText(
                when (recipe.difficulty) {
                    Difficulty.Easy -> itemView.context.resources.getString(R.string.easy)
                    Difficulty.Normal -> itemView.context.resources.getString(R.string.normal)
                    Difficulty.Hard -> itemView.context.resources.getString(R.string.hard)
                }
            )

            // The handler captures the recipe passed to this bind, so a recycled holder reports
            // whichever recipe it was last bound to.
            containerView.findViewById<ConstraintLayout>(R.id.recipeContent).safeClick {
                displayRecipe.invoke(recipe)
            }
        }
    }

    class RecipeAdaptDiffCallback(val oldList: List<Recipe>, val newList: List<Recipe>) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size
        /**
         * Instructions act as a recipe's identity. Two recipes with equal instructions count as
         * the same row, and changed instructions text shows up as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].instructions == newList[newItemPosition].instructions

        /**
         * Every field shown in the row is compared, so a change to the title or image rebinds
         * the row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            return old.instructions == new.instructions && old.title == new.title &&
                old.mainImage == new.mainImage && old.articleAbstract == new.articleAbstract &&
                old.cookingTime == new.cookingTime && old.difficulty == new.difficulty
        }
    }
}
