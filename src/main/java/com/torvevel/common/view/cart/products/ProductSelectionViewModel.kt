/*
 * Loads products for a shopping cart, either by category path or by text search, and publishes
 * each run's progress to observers through one event stream. Each public entry point launches a
 * coroutine on the IO dispatcher and posts Loading. It then calls a product use case and turns
 * every returned Product into a ProductListed carrying the quantity, weight and comment already in
 * the cart. Finally it posts a result, an empty result or an Error. performLastAction picks
 * between the two loading paths so a screen can repeat its last request.
 */
package com.torvevel.common.view.cart.products

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.FilterCartModel
import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.ProductService.OrderType
import com.calladex.shopperassistant.domain.usecase.product.GetAllProductsWithCategoryRaw
import com.calladex.shopperassistant.domain.usecase.product.GetProductCategorizeParamRaw
import com.calladex.shopperassistant.domain.usecase.product.ProductCategorized
import com.calladex.shopperassistant.domain.usecase.product.SearchParams
import com.calladex.shopperassistant.domain.usecase.product.SearchProduct
import com.torvevel.common.view.cart.ShoppingCartViewModel.UiOrderType
import com.torvevel.common.view.cart.products.ProductsSelectionFragment.UICategory
import com.torvevel.common.view.util.Event
import com.torvevel.common.view.util.SingleMutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProductSelectionViewModel(
 private val productCategory: GetAllProductsWithCategoryRaw,
 private val searchProduct: SearchProduct
) : ViewModel() {

 /**
  * Each call posts Loading and then one of RawCategories, SearchResult, EmptySearchResult or
  * Error. Overlapping calls run in separate coroutines, so their events can interleave.
  */
 var state = SingleMutableLiveData<UIProductSelection>()
 /**
  * Fetches categories and products for the cart's center along the given category path. Posts
  * RawCategories, or EmptySearchResult when both lists come back empty.
  */
 fun onLoadCategories(
  cart: Cart,
  category: UICategory?,
  parentCategories: List<UICategory>?,
  forceLoadProducts: Boolean,
  productId: String?,
  order: UiOrderType? = null,
  filters: FilterCartModel? = null,
  refresh: Boolean = false
 ) {
  viewModelScope.launch(Dispatchers.IO) {
   try {
    state.postEvent(UIProductSelection.Loading)
    // Order matters: parents go first and the selected category last, so parents [A, B] with
    // category C give the path [A, B, C].
    val parentCategoryPair = mutableListOf<Pair<String, Int>>()
    parentCategories?.map {
     parentCategoryPair.add(Pair(it.literal, it.type))
    }
    category?.let { parentCategoryPair.add(Pair(it.literal, it.type)) }
    var (listCategory, listProduct) = productCategory.execute(
     GetProductCategorizeParamRaw(
      categories = parentCategoryPair,
      literalCenter = cart.literalCenter,
      forceLoadCategoryProducts = forceLoadProducts,
      orderType = when(order) {
       UiOrderType.family -> OrderType.family
       UiOrderType.price -> OrderType.price
       UiOrderType.prodName -> OrderType.productName
       else -> OrderType.getDeaultOrder()
      },
     filters = filters ?: FilterCartModel(),
     refresh = refresh
     )
    )
    // With a productId, only the product whose literal matches is kept. If none matches, first
    // throws NoSuchElementException, which the catch below posts as an Error.
    productId?.let {
     listProduct = listOf(listProduct.first { it.literal == productId })
    }

    val listProductVm = listProduct.map { p ->
     buildProductListed(cart, p)
    }

    val uiProduct = if (listCategory.isEmpty() && listProductVm.isEmpty()) {
     UIProductSelection.EmptySearchResult(cart)
    } else {
     UIProductSelection.RawCategories(listCategory, listProductVm, cart)
    }
    state.postEvent(uiProduct)
   } catch (ex: Exception) {
    ex.printStackTrace()
    state.postEvent(UIProductSelection.Error(ex.getErrorType(), ex))
   }
  }
 }

 /**
  * Cart lines are matched by id against the product literal. A product not in the cart gets
  * quantity 0, weight 0.0 and a null comment, and missing allergen, nutrient, dangerousness and
  * content lists become empty.
  */
 private fun buildProductListed(cart: Cart, p: Product): ProductListed {
  val productsInCart = cart.products.firstOrNull() { it.id == p.literal }

  return ProductListed(
   p.literal,
   p.name,
   p.description,
   p.ean,
   p.totalPrice,
   p.offerPrice,
   p.inOffer,
   p.activated,
   p.offerText,
   p.categories,
   productsInCart?.quantity ?: 0,
   p.byWeight,
   p.minUnits,
   p.weightPerUnit,
   productsInCart?.totalWeight ?: 0.0,
   p.offerCode,
   p.image,
   p.thumbnail,
   productsInCart?.comment,
   allergens = p.allergens ?: emptyList(),
   nutrients = p.nutrients ?: emptyList(),
   p.ingredients,
   p.dataSheet,
   p.dangerousnessList ?: emptyList(),
   p.contents ?: emptyList(),
   p.originDenomination,
   p.storage,
   p.howToUse,
   p.refIntake,
   p.warning,
   p.salesPitch,
   p.healthClaim,
   p.nutritional,
   p.suppleInfo,
   p.lofFat,
   p.lofSalt,
   p.sugarFree,
   p.glutenFree,
   p.lactoseFree,
   p.unitMeasure,
   p.legalText,
   p.netWeight,
   p.umcPeso,
   p.alcoholPercentatge,
   p.brand,
   p.skuCode,
   p.manufacturerName,
  )
 }

 /**
  * Searches by query within the cart's center and posts SearchResult with every match, or
  * EmptySearchResult when nothing matches.
  */
 fun onQuerySearch(cart: Cart, query: String, order: UiOrderType? = null, filters: FilterCartModel? = null) {
  viewModelScope.launch(Dispatchers.IO) {
   try {
    state.postEvent(UIProductSelection.Loading)
    val products = searchProduct.execute(SearchParams(cart.literalCenter, query, when(order) {
     UiOrderType.family -> OrderType.family
     UiOrderType.price -> OrderType.price
     UiOrderType.prodName -> OrderType.productName
     else -> null
    }, filters))
    val productCategorized = mutableListOf<ProductCategorized>()
    products.map {
     productCategorized.addAll(getProductsCategorized(products))
    }

    val uiProduct = if (products.isNotEmpty()) {
     UIProductSelection.SearchResult(
      products.map { buildProductListed(cart, it) },
      cart
     )
    } else {
     UIProductSelection.EmptySearchResult(cart)
    }
    state.postEvent(uiProduct)
   } catch (ex: Exception) {
    ex.printStackTrace()
    state.postEvent(UIProductSelection.Error(ex.getErrorType(), ex))
   }
  }
 }

 /**
  * Wraps each product alone with its first category, or with a placeholder Category when it has
  * none.
  */
 private fun getProductsCategorized(products: List<Product>): MutableList<ProductCategorized> {
  val listOfShit = mutableListOf<ProductCategorized>()
  products.map { p ->
   listOfShit.add(
    ProductCategorized(p.categories.firstOrNull()?: Category("","",0, emptyList()) , listOf(p)))
  }
  return listOfShit
 }

 sealed class UIProductSelection: Event() {
  object Loading: UIProductSelection()
  class SearchResult(
   val products: List<ProductListed>,
   val cart: Cart?
  ) : UIProductSelection()

  class RawCategories(
   val category: List<ProductCategorized>,
   val products: List<ProductListed>,
   val cart: Cart?
  ) : UIProductSelection()
  class EmptySearchResult(
   val cart: Cart?
  ) : UIProductSelection()

  /**
   * type comes from getErrorType on the caught exception, and the exception itself is kept for the
   * observer.
   */
  class Error(val type: EfcError, val exception: Exception): UIProductSelection()
 }

 /**
  * A non-empty query always runs a search and ignores category, parentCategory, forceLoadProducts
  * and productId. Otherwise categories are reloaded with refresh left at false.
  */
 fun performLastAction(
  cart: Cart,
  category: UICategory?,
  parentCategory: List<UICategory>?,
  forceLoadProducts: Boolean,
  productId: String?,
  query: String?,
  order: UiOrderType? = null,
  filters: FilterCartModel? = null
 ) {
  if (!query.isNullOrEmpty()) {
   onQuerySearch(cart, query, order, filters)
  } else {
   onLoadCategories(
    cart,
    category,
    parentCategory,
    forceLoadProducts,
    productId,
    order,
    filters
   )
  }
 }
}
