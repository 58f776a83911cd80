/*
 * Holds the recipe fields a screen needs in a form Android can pass through a Parcel, for example
 * inside a Bundle or Intent extra. toRecipeUi copies a domain Recipe into it. writeToParcel
 * flattens it field by field, and CREATOR rebuilds it by reading the same fields back in exactly
 * the same order, so the two lists must always change together.
 */
package com.calladex.kirby.view.recipes

import android.os.Parcel
import android.os.Parcelable
import com.calladex.shopperassistant.domain.model.Difficulty
import com.calladex.shopperassistant.domain.model.Recipe

data class RecipeUi(
    val cookingTime: String,
    val difficulty: Difficulty,
    val instructions: String,
    val mainImage: String,
    val articleAbstract: String,
    val articleTagsResponseList: List<String>,
    val articleType: String,
    val content: String,
    val dateCreation: String?,
    val literalArticle: String,
    val title: String,
    val ingredients: List<IngredientUi>
) : Parcelable {
    /**
     * Difficulty is written as its enum name. The ingredients are written as a count followed by
     * each ingredient's own record, so three ingredients write the int 3 and then three records.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cookingTime)
        parcel.writeString(difficulty.name)
        parcel.writeString(instructions)
        parcel.writeString(mainImage)
        parcel.writeString(articleAbstract)
        parcel.writeStringList(articleTagsResponseList)
        parcel.writeString(articleType)
        parcel.writeString(content)
        parcel.writeString(dateCreation)
        parcel.writeString(literalArticle)
        parcel.writeString(title)
        parcel.writeInt(ingredients.size)
        ingredients.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecipeUi> {
        /**
         * Each read mirrors one write above. Every string except dateCreation is forced non-null,
         * and Difficulty.valueOf throws if the stored name matches no constant.
         */
        override fun createFromParcel(parcel: Parcel): RecipeUi {
            return RecipeUi(
                cookingTime = parcel.readString()!!,
                difficulty = Difficulty.valueOf(parcel.readString()!!),
                instructions = parcel.readString()!!,
                mainImage = parcel.readString()!!,
                articleAbstract = parcel.readString()!!,
                articleTagsResponseList = parcel.createStringArrayList()!!,
                articleType = parcel.readString()!!,
                content = parcel.readString()!!,
                dateCreation = parcel.readString(),
                literalArticle = parcel.readString()!!,
                title = parcel.readString()!!,
                ingredients = List(parcel.readInt()) { IngredientUi.createFromParcel(parcel) })
        }

        override fun newArray(size: Int): Array<RecipeUi?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Each ingredient is rebuilt from its four values, and every other field is copied as is.
 */
fun Recipe.toRecipeUi(): RecipeUi = RecipeUi(
    cookingTime = cookingTime,
    difficulty = difficulty,
    instructions = instructions,
    mainImage = mainImage,
    articleAbstract = articleAbstract,
    articleTagsResponseList = articleTagsResponseList,
    articleType = articleType,
    content = content,
    dateCreation = dateCreation,
    literalArticle = literalArticle,
    title = title,
    ingredients = ingredients.map {
        IngredientUi(it.ingredient, it.ingredientUUID, it.quantity, it.unit)
    }
)
