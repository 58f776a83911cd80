/*
 * Holds a cart product's display data as an Android Parcelable, built from a ProductListed by
 * fromProduct and passed between components through writeToParcel and CREATOR. writeToParcel and
 * the private Parcel constructor must keep the same field order and the same encoding: booleans
 * become 0/1 ints, and each nullable list becomes a presence flag, then a size, then its elements.
 * fromProduct turns null text into empty strings and null flags into false, so the non-null fields
 * the constructor asserts with !! are present when the parcel is read back. calculatePrice gives a
 * line price from the offer state, quantity and weight factor, rounded to two decimals.
 */
package com.torvevel.common.view.cart.products.details

import android.os.Parcel
import android.os.Parcelable
import com.torvevel.common.view.cart.products.ProductListed
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Every constructor parameter is written to the parcel and read back in this same declaration
 * order, so a new field must be added at the matching place in writeToParcel and in the Parcel
 * constructor.
 */
class ProductUi(
    val literal: String,
    val name: String,
    val description: String?,
    val ean: String?,
    val totalPrice: Double,
    val offerPrice: Double,
    val inOffer: Boolean,
    val activated: Boolean,
    val offerText: String? = null,
    val quantity: Int,
    val byWeight: Boolean,
    val minUnits: Int,
    val weightPerUnit: Double,
    val totalWeight: Double,
    val offerCode: String?,
    val image: String? = null,
    val comment: String? = null,
    val allergens: List<AllergenUi>?,
    val nutrients: List<NutrientUi>?,
    val ingredients: String?,
    val dataSheet: String?,
    val dangerousnessList: List<DangerousnessUI>?,
    val contents: List<ContentInfoUI>?,
    val originDenomination: String,
    val storage: String,
    val howToUse: String,
    val refIntake: String,
    val warning: String,
    val salesPitch: String,
    val healthClaim: String,
    val nutritional: String,
    val suppleInfo: String,
    val lofFat: Boolean,
    val lofSalt: Boolean,
    val sugarFree: Boolean,
    val glutenFree: Boolean,
    val lactoseFree: Boolean,
    val unitMeasure: String,
    val legalText: String,
    val netWeight: String,
    val umcPeso: String,
    val alcoholPercentatge: String,
    val brand: String,
    val skuCode: String,
    val manufacturerName: String
) : Parcelable {
    /**
     * Reads values strictly in the order writeToParcel wrote them, so one missing or extra read
     * shifts every later value. Each `!!` throws NullPointerException if that string slot holds
     * null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,//literal: String,
        parcel.readString()!!,//name: String,
        parcel.readString(),//description: String?,
        parcel.readString(),//ean: String?,
        parcel.readDouble(),//totalPrice: Double,
        parcel.readDouble(),//offerPrice: Double,
        parcel.readInt() != 0,//inOffer: Boolean,
        parcel.readInt() != 0,//activated: Boolean
        parcel.readString(),//offerText: String? = null,
        parcel.readInt(),//quantity: Int,
        parcel.readInt() != 0,//byWeight: Boolean
        parcel.readInt(),//minUnits: Int
        parcel.readDouble(),//weightPerUnit: Double
        parcel.readDouble(),//totalWeight: Double
        parcel.readString(),//offerCode: String?
        parcel.readString(),//image: String? = null,
        parcel.readString(),//comment: String? = null,
        if (parcel.readInt() == 0)//allergens: List<AllergenUi>
            null
        else {
            // The presence flag was non-zero, so the next int is the element count. Each element
            // is then parsed in turn by its own CREATOR, so AllergenUi's read and write must also
            // stay in step.
            val size = parcel.readInt()
            ArrayList<AllergenUi>(size).apply {
                repeat(size) { add(AllergenUi.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0)//nutrients: List<NutrientUi>
            null
        else {
            // Same flag, size and elements layout as allergens, here for nutrients.
            val size = parcel.readInt()
            ArrayList<NutrientUi>(size).apply {
                repeat(size) { add(NutrientUi.CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.readString(),//ingredients: String?,
        parcel.readString(),//dataSheet: String?,
        if (parcel.readInt() == 0)//dangerousnessList: List<DangerousnessUI>
            null
        else {
            val size = parcel.readInt()
            ArrayList<DangerousnessUI>(size).apply {
                repeat(size) { add(DangerousnessUI.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() != 0) {//contents: List<ContentInfoUI>,
            // The flag test is written as != 0 with the branches swapped, but the layout is still
            // flag, size, then elements, the same as for the other lists.
            val size = parcel.readInt()
            ArrayList<ContentInfoUI>(size).apply {
                repeat(size) { add(ContentInfoUI.CREATOR.createFromParcel(parcel)) }
            }
        } else
            null,
        parcel.readString()!!,//originDenomination: String,
        parcel.readString()!!,//storage: String,
        parcel.readString()!!,//howToUse
        parcel.readString()!!,//refIntake
        parcel.readString()!!,//warning
        parcel.readString()!!,//salesPitch
        parcel.readString()!!,//healthClaim
        parcel.readString()!!,//nutritional
        parcel.readString()!!,//suppleInfo
        parcel.readInt() != 0,//lofFat
        parcel.readInt() != 0,//lofSalt
        parcel.readInt() != 0,//sugarFree
        parcel.readInt() != 0,//glutenFree
        parcel.readInt() != 0,//lactoseFree
        parcel.readString()!!,//unitMeasure
        parcel.readString()!!,//legalText
        parcel.readString()!!,//netWeight
        parcel.readString()!!,//umcPeso
        parcel.readString()!!,//alcoholPercentatge
        parcel.readString()!!,//brand
        parcel.readString()!!,//skuCode
        parcel.readString()!!//manufacturerName
    )

    /**
     * Picks offerPrice when inOffer and totalPrice otherwise, multiplies by quantity, rounds to
     * cents, applies the weight factor and rounds again. Example: offerPrice 2.5, quantity 3,
     * byWeight with weightPerUnit 0.75 and minUnits 1 gives 7.5, then 5.625, which rounds to 5.63.
     */
    fun calculatePrice(): Double {
        return (
            (when (inOffer) {
                true -> offerPrice
                else -> totalPrice
            } * quantity).myRound() * getFactorByWeight(this@ProductUi)
        ).myRound()
    }

    /**
     * The factor is 1.0 for items not sold by weight, so their price is just the rounded unit
     * price times quantity.
     */
    private fun getFactorByWeight(product: ProductUi): Double {
        return when (product.byWeight) {
            // Double divided by Int, so weightPerUnit 1.0 with minUnits 4 gives 0.25. With
            // minUnits 0 the result is Infinity, or NaN if weightPerUnit is also 0. myRound then
            // clamps Infinity to the Int range and throws IllegalArgumentException on NaN.
            true -> product.weightPerUnit / product.minUnits
            else -> 1.0
        }
    }

    /**
     * Scales by 100, rounds to the nearest integer with halves going up, and scales back. For
     * example, 3.14159 becomes 314.159, then 314, then 3.14. roundToInt clamps to Int, so results
     * cap at about 21474836.47.
     */
    private fun Double.myRound(): Double {
        val round = 10.0.pow(2.0)
        val r = this * round
        return r.roundToInt() / round
    }

    /**
     * Writes fields in the exact order the private constructor reads them; the two must change
     * together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(literal)
            writeString(name)
            writeString(description)
            writeString(ean)
            writeDouble(totalPrice)
            writeDouble(offerPrice)
            // Booleans go out as 1 or 0 and are read back with != 0.
            writeInt(if (inOffer) 1 else 0)
            writeInt(if (activated) 1 else 0)
            writeString(offerText)//offerText
            writeInt(quantity)//quantity
            writeInt(if (byWeight) 1 else 0)//byWeight
            writeInt(minUnits)//minUnits
            writeDouble(weightPerUnit)//weightPerUnit
            writeDouble(totalWeight)//totalWeight
            writeString(offerCode)//offerCode
            writeString(image)//image
            writeString(comment)//comment

            // A null list is written as a single 0. A non-null list is written as 1, then its
            // size, then each element, which is the shape the constructor expects.
            if (allergens == null) {//allergens
                writeInt(0)
            } else {
                writeInt(1)
                // The size written comes from the original list and the elements come from the
                // copy. Both hold the same number of items, so the count matches what is read
                // back.
                val list = ArrayList(allergens)
                writeInt(allergens.size)
                // Each element writes itself with the same flags, so its layout must match what
                // its CREATOR reads.
                list.forEach { it.writeToParcel(this, flags) }
            }

            if (nutrients == null) {//nutrients
                writeInt(0)
            } else {
                writeInt(1)
                val list = ArrayList(nutrients)
                writeInt(nutrients.size)
                list.forEach { it.writeToParcel(this, flags) }
            }

            writeString(ingredients)//ingredients
            writeString(dataSheet)//dataSheet

            if (dangerousnessList == null) {//dangerousnessList
                writeInt(0)
            } else {
                writeInt(1)
                val list = ArrayList(dangerousnessList)
                writeInt(dangerousnessList.size)
                list.forEach { it.writeToParcel(this, flags) }
            }

            // fromProduct always fills contents, so parcels built that way carry flag 1. An empty
            // list is written as 1 followed by size 0.
            if (contents == null) {//contents
                writeInt(0)
            } else {
                writeInt(1)
                val list = ArrayList(contents)
                writeInt(contents.size)
                list.forEach { it.writeToParcel(this, flags) }
            }

            // These strings are non-null here and are read back with `!!`, which holds because
            // writeString of a non-null value reads back non-null.
            writeString(originDenomination)//originDenomination
            writeString(storage)//storage
            writeString(howToUse)//howToUse
            writeString(refIntake)//refIntake
            writeString(warning)//warning
            writeString(salesPitch)//salesPitch
            writeString(healthClaim)//healthClaim
            writeString(nutritional)//nutritional
            writeString(suppleInfo)//suppleInfo
            writeInt(if (lofFat) 1 else 0)//lofFat
            writeInt(if (lofSalt) 1 else 0)//lofSalt
            writeInt(if (sugarFree) 1 else 0)//sugarFree
            writeInt(if (glutenFree) 1 else 0)//glutenFree
            writeInt(if (lactoseFree) 1 else 0)//lactoseFree
            writeString(unitMeasure)//unitMeasure
            writeString(legalText)//legalText
            writeString(netWeight)//netWeight
            writeString(umcPeso)//umcPeso
            writeString(alcoholPercentatge)//alcoholPercentatge
            writeString(brand)//brand
            writeString(skuCode)//skuCode
            writeString(manufacturerName)//manufacturerName
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Copies a ProductListed field by field. Nested allergen, nutrient, dangerousness and
         * contents entries are mapped into their UI types, so those four lists are never null in
         * the result, only possibly empty. Nullable text becomes an empty string and nullable
         * flags default to false.
         */
        fun fromProduct(product: ProductListed): ProductUi {
            return ProductUi(
                literal = product.literal,
                name = product.name,
                description = product.description,
                ean = product.ean,
                totalPrice = product.totalPrice,
                offerPrice = product.offerPrice,
                inOffer = product.inOffer,
                activated = product.activated,
                offerText = product.offerText,
                quantity = product.quantity,
                byWeight = product.byWeight,
                minUnits = product.minUnits,
                weightPerUnit = product.weightPerUnit,
                totalWeight = product.totalWeight,
                offerCode = product.offerCode,
                image = product.image,
                allergens = product.allergens.map { allergen ->
                    AllergenUi(
                        code = allergen.code,
                        level = allergen.level,
                        description = allergen.description,
                        shortDescription = allergen.shortDescription,
                        imageURL = allergen.imageURL
                    )
                },
                nutrients = product.nutrients.map { nutrient ->
                    NutrientUi(
                        code = nutrient.code,
                        unit = nutrient.unit,
                        value = nutrient.value,
                        description = nutrient.description,
                        order = nutrient.order,
                        rationDescription = nutrient.rationDescription,
                        rationValue = nutrient.rationValue,
                        rationUnit = nutrient.rationUnit,
                        precision = nutrient.precision,
                        intakePercentage = nutrient.intakePercentage
                    )
                },
                ingredients = product.ingredients,
                comment = product.comment,
                dataSheet = product.dataSheet,
                dangerousnessList = product.dangerousnessList.map { dangerousness ->
                    DangerousnessUI(
                        code = dangerousness.code,
                        fullDescription = dangerousness.fullDescription,
                        imageURL = dangerousness.imageURL,
                        name = dangerousness.name,
                        description = dangerousness.description
                    )
                },
                contents = product.contents.map { contentInfo ->
                    ContentInfoUI(
                        title = contentInfo.title,
                        text = contentInfo.text
                    )
                },
                originDenomination = product.originDenomination.orEmpty(),
                storage = product.storage.orEmpty(),
                howToUse = product.howToUse.orEmpty(),
                refIntake = product.refIntake.orEmpty(),
                warning = product.warning.orEmpty(),
                salesPitch = product.salesPitch.orEmpty(),
                healthClaim = product.healthClaim.orEmpty(),
                nutritional = product.nutritional.orEmpty(),
                suppleInfo = product.suppleInfo.orEmpty(),
                lofFat = product.lofFat ?: false,
                lofSalt = product.lofSalt ?: false,
                sugarFree = product.sugarFree ?: false,
                glutenFree = product.glutenFree ?: false,
                lactoseFree = product.lactoseFree ?: false,
                unitMeasure = product.unitMeasure.orEmpty(),
                legalText = product.legalText.orEmpty(),
                netWeight = product.netWeight.orEmpty(),
                umcPeso = product.umcPeso.orEmpty(),
                alcoholPercentatge = product.alcoholPercentatge.orEmpty(),
                brand = product.brand.orEmpty(),
                skuCode = product.skuCode.orEmpty(),
                manufacturerName = product.manufacturerName.orEmpty()
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ProductUi> = object : Parcelable.Creator<ProductUi> {
            // Delegates to the private constructor, which reads the parcel in writeToParcel's
            // order.
            override fun createFromParcel(parcel: Parcel): ProductUi {
                return ProductUi(parcel)
            }

            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            override fun newArray(size: Int): Array<ProductUi?> {
                return arrayOfNulls(size)
            }
        }
    }
}
