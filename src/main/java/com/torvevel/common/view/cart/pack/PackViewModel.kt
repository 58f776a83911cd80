/*
 * Loads the products of an offer pack for a cart on a background coroutine and publishes the
 * progress through LiveData. onPackLoad posts Loading, then fetches the pack's products from
 * ProductService using the cart's literalCenter and the offer code. It merges each product with
 * the matching cart line and posts the resulting list, or posts Error if anything throws.
 */
package com.torvevel.common.view.cart.pack

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.ProductService
import com.torvevel.common.view.cart.products.ProductListed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PackViewModel(private val productService: ProductService) : ViewModel() {
    /**
     * postValue is needed because updates come from Dispatchers.IO. Rapid posts can coalesce, so
     * an observer may see only the final value, not Loading.
     */
    var state: MutableLiveData<UIPacks> = MutableLiveData()
    fun onPackLoad(cart: Cart, offerCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UIPacks.Loading)
                val result = productService.getPackProduct(cart.literalCenter, offerCode)
                state.postValue(UIPacks.UIPacksLoaded(result.map { buildProductListed(cart.products, it) }))
            } catch (e: Exception) {
                e.printStackTrace()
                // The original exception is kept beside its getErrorType result, so the view gets
                // both.
                state.postValue(UIPacks.Error(e.getErrorType(), e))
            }
        }


    }

    private fun buildProductListed(cartProducts: List<ProductLite>, it: Product): ProductListed {
        var qty = 0
        var totalWeight = 0.0
        var comment: String? = null
        // Matching compares the cart line's id to the product's literal, and the first match wins.
        // With no match, qty stays 0, totalWeight stays 0.0 and comment stays null.
        val p = cartProducts.firstOrNull { it0 -> it0.id == it.literal }
        if (p != null) {
            qty = p.quantity
            totalWeight = p.totalWeight
            comment = p.comment
        }
        // Cart quantity, weight and comment come from the cart line, and everything else comes
        // from the product. Null allergen, nutrient, dangerousness and contents lists become empty
        // lists.
        return ProductListed(
            it.literal,
            it.name,
            it.description,
            it.ean,
            it.totalPrice,
            it.offerPrice,
            it.inOffer,
            it.activated,
            it.offerText,
            it.categories,
            qty,
            it.byWeight,
            it.minUnits,
            it.weightPerUnit,
            totalWeight,
            it.offerCode,
            it.image,
            it.thumbnail,
            comment,
            it.allergens ?: emptyList(),
            it.nutrients ?: emptyList(),
            it.ingredients,
            it.dataSheet,
            it.dangerousnessList ?: emptyList(),
            it.contents ?: emptyList(),
            it.originDenomination,
            it.storage,
            it.howToUse,
            it.refIntake,
            it.warning,
            it.salesPitch,
            it.healthClaim,
            it.nutritional,
            it.suppleInfo,
            it.lofFat,
            it.lofSalt,
            it.sugarFree,
            it.glutenFree,
            it.lactoseFree,
            it.unitMeasure,
            it.legalText,
            it.netWeight,
            it.umcPeso,
            it.alcoholPercentatge,
            it.brand,
            it.skuCode,
            it.manufacturerName
        )
    }
}
