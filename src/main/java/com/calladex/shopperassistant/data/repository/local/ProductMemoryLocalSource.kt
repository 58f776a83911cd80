/*
 * Keeps products, categories and search results in memory, split by center literal. Product lists
 * sit in three levels: the center literal, then a string that getCacheKey builds from order type,
 * filters and offer flag, then a CategoryKey holding up to four category levels.
 * setProductsByLiteralCenter fills that tree and getProductsByCategory reads it back when given
 * the same arguments. Search results live in a separate map keyed by every search criterion, which
 * getProductByLiteralProduct also scans. reset drops all three stores at once.
 */
package com.calladex.shopperassistant.data.repository.local

import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.model.FilterCartModel
import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.service.sources.CategoriesLocalSource
import com.calladex.shopperassistant.domain.service.sources.ProductsLocalSource

class ProductMemoryLocalSource : ProductsLocalSource, CategoriesLocalSource {

    // First Key Literal Center
    // Second Key Cache Key
    // First Key of third map Category
    @Volatile
    private var products: MutableMap<String,
        MutableMap<String,                                      // Second key cache key
                MutableMap<CategoryKey,                         // Third key Category
                        List<Product>                           // Third element List<Product>
                        >
                >
            > = mutableMapOf()

    /**
     * Maps a center literal to its category list. A null list can be stored and comes back as is,
     * so getCategories gives null both for an unknown center and for one set to null.
     */
    @Volatile
    private var categories: MutableMap<String, List<Category>?> = mutableMapOf()
    /**
     * Keyed by the whole CriteriaSearch value, whose generated equals compares all twelve
     * criteria. The center literal is not part of the key, so results stored for one center are
     * returned for any center.
     */
    private val searchCache: MutableMap<CriteriaSearch, List<Product>> = mutableMapOf()

    /**
     * Looks through every cache key and category list stored for the center and stops at the first
     * list that contains the literal; only when none matches does it scan the search cache. When
     * the center has no entry at all, the result is null and the search cache is not consulted.
     */
    override fun getProductByLiteralProduct(literalCenter: String, literalProduct: String): Product? {
        return products.get(literalCenter)?.let { productsByLiteralCenter ->
            var product: Product? = null

            for (productsByCategory in productsByLiteralCenter.values) {
                product = productsByCategory.values.firstNotNullOfOrNull { products ->
                    products.find { it.literal == literalProduct }
                }
                if (product != null) {
                    break
                }
            }

            if (product == null) {
                // Every search list is scanned without stopping, so when several hold the literal,
                // the one seen last wins.
                searchCache.values.forEach { products ->
                    products.find { it.literal == literalProduct }?.let { inCache ->
                        product = inCache
                    }
                }
            }
            product
        }
    }

    override fun setProductsByLiteralCenter(
        literalCenter: String,
        orderType: ProductService.OrderType?,
        filters: FilterCartModel?,
        products: List<Product>,
        categories: List<Pair<String, Int>>?,
        offer: Boolean?
    ) {
        val seteable = products.toMutableList()
        // Explicit category pairs take priority. Otherwise the key is built from the first
        // product's categories as (literal, type) pairs, and with no products an empty list is
        // used, which gives a CategoryKey with every slot unset.
        val seteableKey = categories?:products.firstOrNull()?.categories?.map { Pair(it.literal, it.type) }?:listOf()

        this.products.let { productsByCenter ->
            val productsByCategory = mutableMapOf<CategoryKey, List<Product>>(
                CategoryKey(seteableKey) to seteable
            )
            // Under an existing center only the entry for this cache key is replaced, by a map
            // holding just this one CategoryKey. Lists stored earlier for other category keys
            // under the same cache key are dropped, while other cache keys stay.
            productsByCenter[literalCenter] =  if (productsByCenter[literalCenter] != null) {
                productsByCenter[literalCenter]!![getCacheKey(orderType, filters, offer)] = productsByCategory
                productsByCenter[literalCenter]!!
            } else {
                mutableMapOf(getCacheKey(orderType, filters, offer) to productsByCategory)
            }
        }

    }

    private fun getCacheKey(
        orderType: ProductService.OrderType?,
        filters: FilterCartModel?,
        offer: Boolean? = null
    ): String {
        // A null order type prints as "null", the filters go in by their string form, and a null
        // offer adds nothing. For example, no order, no filters and offer true give
        // "nullnulltrue", while offer null gives "nullnull".
        return "${orderType?.name}$filters${offer ?: ""}"
    }

    override fun getProductsByCategory(
        literalCenter: String,
        orderType: ProductService.OrderType?,
        filters: FilterCartModel?,
        categories: List<Pair<String, Int>>,
        offer: Boolean?
    ): List<Product>? {
        val productsByLiteralCenter = this.products.get(literalCenter)
        // With neither an order type nor filters, categories and offer are ignored and every list
        // stored for the center is joined into one new list. That list is empty rather than null
        // when the center is unknown.
        return if (orderType == null && filters == null) {
            val productsList = mutableListOf<Product>()

            products.get(literalCenter)?.values?.forEach { productsByCategory ->
                productsByCategory.values.forEach { productsList.addAll(it) }
            }
            productsList
        } else {
            // Otherwise a hit needs the same cache key and a CategoryKey built from equal level
            // pairs; anything else gives null.
            productsByLiteralCenter?.get(getCacheKey(orderType, filters, offer))?.get(
                CategoryKey(categories)
            )
        }
    }

    /**
     * The product and category maps are replaced by new ones, while the search cache is emptied in
     * place.
     */
    override fun reset() {
        this.products = mutableMapOf()
        this.categories = mutableMapOf()
        this.searchCache.clear()
    }

    override fun setCategories(literalCenter: String, categories: List<Category>?) {
        this.categories.set(literalCenter, categories)
    }

    override fun getCategories(literalCenter: String): List<Category>? {
        return this.categories.get(literalCenter)
    }

    override fun setSearchProducts(
        literalCenter: String,
        search: String?,
        sort: String?,
        eco: Boolean?,
        offer: Boolean?,
        localProduct: Boolean?,
        origin: String?,
        commercial: String?,
        sugar: Boolean?,
        gluten: Boolean?,
        lactose: Boolean?,
        lowFat: Boolean?,
        lowSalt: Boolean?,
        products: List<Product>
    ) {

        this.searchCache.let {
            // Overwrites any earlier result stored for identical criteria. literalCenter is
            // accepted but not stored.
            it[
                    CriteriaSearch(
                        search = search,
                        sort = sort,
                        eco = eco,
                        offer = offer,
                        localProduct = localProduct,
                        origin = origin,
                        commercial = commercial,
                        sugar = sugar,
                        gluten = gluten,
                        lactose = lactose,
                        lowFat = lowFat,
                        lowSalt = lowSalt
                    )
            ] = products
        }
    }

    override fun getSearchProducts(
        literalCenter: String,
        search: String?,
        sort: String?,
        eco: Boolean?,
        offer: Boolean?,
        localProduct: Boolean?,
        origin: String?,
        commercial: String?,
        sugar: Boolean?,
        gluten: Boolean?,
        lactose: Boolean?,
        lowFat: Boolean?,
        lowSalt: Boolean?
    ): List<Product>? {
        // Returns null unless every criterion, each null included, equals the ones used in an
        // earlier setSearchProducts call.
        return this.searchCache.get(
            CriteriaSearch(
                search = search,
                sort = sort,
                eco = eco,
                offer = offer,
                localProduct = localProduct,
                origin = origin,
                commercial = commercial,
                sugar = sugar,
                gluten = gluten,
                lactose = lactose,
                lowFat = lowFat,
                lowSalt = lowSalt
            )
        )
    }

    data class CriteriaSearch(
        val search: String?,
        val sort: String?,
        val eco: Boolean?,
        val offer: Boolean?,
        val localProduct: Boolean?,
        val origin: String?,
        val commercial: String?,
        val sugar: Boolean?,
        val gluten: Boolean?,
        val lactose: Boolean?,
        val lowFat: Boolean?,
        val lowSalt: Boolean?
    )

    /**
     * Places category pairs into fixed slots by level, which is the pair's Int. Levels outside 1
     * to 4 are dropped, and a later pair for the same level overwrites an earlier one. For
     * [("a",1),("b",2)] this sets category1 to "a", type1 to 1, category2 to "b" and type2 to 2,
     * leaving the rest null and 0. Because slots depend on level and not on list position, the
     * same pairs in any order give equal keys.
     */
    class CategoryKey(categories: List<Pair<String, Int>>) {
        var category1: String? = null
        var category2: String? = null
        var category3: String? = null
        var category4: String? = null
        var type1 = 0
        var type2 = 0
        var type3 = 0
        var type4 = 0

        init {
            categories.forEach { category ->
                when(category.second){
                    1 -> {
                        category1 = category.first
                        type1 = category.second
                    }
                    2 -> {
                        category2 = category.first
                        type2 = category.second
                    }
                    3 -> {
                        category3 = category.first
                        type3 = category.second
                    }
                    4 -> {
                        category4 = category.first
                        type4 = category.second
                    }
                    else -> {}
                }
            }
        }


        /**
         * Compares all eight slots so that keys match by value when used in a map. hashCode mixes
         * the same fields, using 0 for null names.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CategoryKey

            if (category1 != other.category1) return false
            if (type1 != other.type1) return false
            if (category2 != other.category2) return false
            if (type2 != other.type2) return false
            if (category3 != other.category3) return false
            if (type3 != other.type3) return false
            if (category4 != other.category4) return false

            return type4 == other.type4
        }

        override fun hashCode(): Int {
            var result = category1?.hashCode() ?: 0
            result = 31 * result + type1
            result = 31 * result + (category2?.hashCode() ?: 0)
            result = 31 * result + type2
            result = 31 * result + (category3?.hashCode() ?: 0)
            result = 31 * result + type3
            result = 31 * result + (category4?.hashCode() ?: 0)
            result = 31 * result + type4
            return result
        }

    }
}
