package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.FIXED_SIZE_BATCH
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.getSort
import com.calladex.shopperassistant.data.repository.remote.response.categories.CategoryContent
import com.calladex.shopperassistant.data.repository.remote.response.categories.ErrorResponse
import com.calladex.shopperassistant.data.repository.remote.response.prodcuts.Category1Response
import com.calladex.shopperassistant.data.repository.remote.response.prodcuts.ProductContent
import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.model.Allergen
import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.model.ContentInfo
import com.calladex.shopperassistant.domain.model.Dangerousness
import com.calladex.shopperassistant.domain.model.DefaultError
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.FilterCartModel
import com.calladex.shopperassistant.domain.model.Nutrient
import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.service.sources.CategoriesLocalSource
import com.calladex.shopperassistant.domain.service.sources.ProductsLocalSource
import com.google.gson.Gson
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException
import java.util.Date
import java.util.Locale

/**
 * The constructor is internal, so instances can only be built inside this module; the three
 * sources and the language manager are held for the object's lifetime.
 */
class ProductRepository internal constructor(
    val remoteSource: ShopperAssistantService,
    val localSource: ProductsLocalSource,
    val categorySource: CategoriesLocalSource,
    val lang: LanguageManager,
) : ProductService {
    /**
     * Held by getProductByCategory across both the local read and the remote call, so concurrent
     * category loads run one after another.
     */
    val mutex = Mutex()
    /**
     * Guards getCategories so that two callers cannot both miss the cache and both fetch and write
     * the category tree.
     */
    private val categoryMutex = Mutex()
    val TAG = ProductRepository::class.java.canonicalName

    /**
     * Unlike getProductByCategory, this method neither locks nor catches exceptions, so remote
     * failures reach the caller.
     */
    override suspend fun searchProductByNameOrBrand(
        literalCenter: String?,
        literalCompany: String?,
        search: String?,
        orderType: ProductService.OrderType?,
        filters: FilterCartModel?,
        searchBySkuCode: Boolean,
    ): List<Product> {
        // The same sort value goes to both the local query and the remote call, so both orders
        // agree.
        val sortBy = getSort(orderType = orderType)
        // takeIf { it == true } turns both false and null into null, so an unchecked filter is
        // never applied as "must be false"; a null center is queried as "".
        val local = localSource.getSearchProducts(
            literalCenter ?: "",
            search,
            sortBy,
            filters?.eco.takeIf { it == true },
            filters?.offer.takeIf { it == true },
            filters?.localProduct.takeIf { it == true },
            filters?.origin,
            filters?.brand,
            filters?.sugar.takeIf { it == true },
            filters?.gluten.takeIf { it == true },
            filters?.lactose.takeIf { it == true },
            filters?.lowFat.takeIf { it == true },
            filters?.lowSalt.takeIf { it == true },
        )
        // Any non-empty local result wins, even if the remote could return more matches.
        if (!local.isNullOrEmpty()) {
            return local
        }
        val containsFilterName = "%$search%"
        // The search text is wrapped as a contains pattern, e.g. "milk" becomes "%milk%"; the SKU
        // pattern is built only when searchBySkuCode is set and is null otherwise, so the remote
        // applies no SKU condition.
        val containsFilterSkuCode = if (searchBySkuCode) "%$search%" else null
        val containsFilterDescription = "%$search%"

        // Every returned item is mapped with the caller's literalCenter, not a center taken from
        // the response.
        return remoteSource.searchProduct(
            literalCenter = literalCenter,
            productName = containsFilterName,
            skuCode = containsFilterSkuCode,
            descBrand = containsFilterDescription,
            sort = sortBy,
            eco = filters?.eco.takeIf { it == true }, // If false, send param as null to remote service
            offer = filters?.offer.takeIf { it == true },
            originDenomination = filters?.origin,
            commercialBrand = filters?.brand,
            literalCompany = literalCompany ?: "",
            hideExtraProductData = true,
            localProduct = filters?.localProduct.takeIf { it == true },
            sugarFree = filters?.sugar.takeIf { it == true },
            glutenFree = filters?.gluten.takeIf { it == true },
            lactoseFree = filters?.lactose.takeIf { it == true },
            lofFat = filters?.lowFat.takeIf { it == true },
            lofSalt = filters?.lowSalt.takeIf { it == true },
        ).content.map { it.toDomainProduct(literalCenter) }
    }

    /**
     * Serves a category listing from cache when allowed, otherwise from the remote with the
     * deepest selected literals.
     */
    override suspend fun getProductByCategory(
        literalCenter: String?,
        categories: List<Pair<String, Int>>?,
        orderType: ProductService.OrderType?,
        filters: FilterCartModel?,
        refresh: Boolean,
        literalCompany: String?,
        size: Int?,
    ): List<Product> {
        // Any exception, remote failures included, is printed and turned into an empty list, so
        // callers cannot tell a failure from a category with no products.
        try {
            val sortBy = getSort(orderType = orderType)
            mutex.withLock {
                val local = localSource.getProductsByCategory(
                    filters = filters,
                    literalCenter = literalCenter ?: "",
                    orderType = orderType,
                    categories = categories ?: emptyList()
                )
                // Local results are used only when no filter is active and no refresh is asked.
                // With filters, the remote is always queried, even if local has matches.
                if (!refresh && !local.isNullOrEmpty() && filters?.hasFilters() != true) {
                    return local
                }
                // Each pair is (literal, level): levels 2, 3 and 4 fill their own slot and every
                // other level falls into cat1; a repeated level keeps the last one. Example:
                // [("A",1), ("A_-_B",2)] gives cat1 "A" and cat2 "A_-_B".
                var cat1: String? = null
                var cat2: String? = null
                var cat3: String? = null
                var cat4: String? = null
                categories?.forEach {
                    when (it.second) {
                        2 -> cat2 = it.first
                        3 -> cat3 = it.first
                        4 -> cat4 = it.first
                        else -> {
                            cat1 = it.first
                        }
                    }
                }

                // Nested categories are stored as "parent_-_child"; only the last segment is sent
                cat1 = cat1?.split("_-_")?.last()
                // Example: "A_-_B" becomes "B", and a literal with no separator stays unchanged.
                cat2 = cat2?.split("_-_")?.last()
                cat3 = cat3?.split("_-_")?.last()
                cat4 = cat4?.split("_-_")?.last()

                // The page size falls back to FIXED_SIZE_BATCH when the caller passes none.
                return remoteSource.getProductsByCategory(
                    literalCenter = literalCenter,
                    category1 = cat1,
                    category2 = cat2,
                    category3 = cat3,
                    category4 = cat4,
                    size = size ?: FIXED_SIZE_BATCH,
                    sort = sortBy,
                    literalCompany = literalCompany ?: "",
                    hideExtraProductData = true,
                    eco = filters?.eco.takeIf { it == true }, // If false, send param as null to remote service
                    offer = filters?.offer.takeIf { it == true },
                    originDenomination = filters?.origin,
                    commercialBrand = filters?.brand,
                    localProduct = filters?.localProduct.takeIf { it == true },
                    glutenFree = filters?.gluten.takeIf { it == true },
                    lactoseFree = filters?.lactose.takeIf { it == true },
                    lofFat = filters?.lowFat.takeIf { it == true },
                    sugarFree = filters?.sugar.takeIf { it == true },
                    lofSalt = filters?.lowSalt.takeIf { it == true },
                ).content.map { it.toDomainProduct(literalCenter) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyList()
        }
    }

    /**
     * Picks up to size random products that are in offer, from cache or else from the remote.
     */
    override suspend fun getRandomInOfferProducts(
        literalCenter: String?,
        literalCompany: String?,
        size: Int
    ): List<Product> {
        // The cache is asked for in-offer products across all categories, with no filters and no
        // ordering.
        val local = localSource.getProductsByCategory(
            literalCenter = literalCenter ?: "",
            orderType = null,
            filters = null,
            categories = emptyList(),
            inOffer = true
        )
        val productsByCategory = if (!local.isNullOrEmpty()) {
            local
        } else {
            // Three times the wanted size is requested so that enough in-offer items remain after
            // filtering, e.g. size 5 asks for 15.
            remoteSource.getProductsByCategory(
                literalCenter = literalCenter,
                size = size * 3,
                offer = true,
                literalCompany = literalCompany ?: "",
                hideExtraProductData = true,
            ).content.map { it.toDomainProduct(literalCenter) }
        }
        // Shuffling first makes takeLast a random pick; fewer than size matches are returned as
        // they are. The inOffer filter also applies to cached rows.
        return productsByCategory.shuffled().filter { it.inOffer }.takeLast(size)
    }

    /**
     * Collects levels 1 to 4 in that order and skips any null level, so the list holds zero to
     * four entries.
     */
    private fun getCategories(productContent: ProductContent): List<Category> {
        val categories: MutableList<Category> = mutableListOf()
        productContent.category1Response?.let {
            addToCategories(categories, it)
        }
        productContent.category2Response?.let {
            addToCategories(categories, it)
        }
        productContent.category3Response?.let {
            addToCategories(categories, it)
        }
        productContent.category4Response?.let {
            addToCategories(categories, it)
        }

        return categories
    }

    /**
     * Copies the literal, description and type; each child becomes an empty Category, so only the
     * number of children carries over.
     */
    private fun addToCategories(
        listCategories: MutableList<Category>,
        category1Response: Category1Response,
    ) = with(category1Response) {
        listCategories.add(
            Category(
                literalCategory,
                descCategory,
                categoryType,
                childrenCategories.map {
                    Category("", "", 0, listOf())
                }
            )
        )
    }

    /**
     * An empty category string asks for the whole tree, which is the only case getCategories may
     * serve from or write to the cache.
     */
    @Synchronized
    override suspend fun getAllCategories(
        literalCenter: String?,
        literalCompany: String?,
        refresh: Boolean
    ): List<Category> {
        return getCategories(literalCenter, "", literalCompany, refresh)
    }

    /**
     * Returns the full tree when category is empty, or the subtree under that literal.
     */
    override suspend fun getCategories(
        literalCenter: String?,
        category: String?,
        literalCompany: String?,
        refresh: Boolean
    ): List<Category> {
        // The lock covers the cache read, the remote call and the cache write.
        return categoryMutex.withLock {
        val local = categorySource.getCategories(literalCenter = literalCenter ?: "")
        // refresh skips the cache and goes to the remote, and so do a subtree request and an
        // empty or null cache.
        if (!local.isNullOrEmpty() && !refresh && category.isNullOrEmpty()) {
            return local
        }
        // Top-level literals stay as received, while deeper levels get the parent prefix through
        // getSubcategories.
        val categories = remoteSource.getCategories(
            literal = category ?: "",
            literalCenter = literalCenter ?: "",
            literalCompany = literalCompany ?: "",
        ).content.map {
            Category(
                it.literalCategory,
                it.descCategory,
                it.categoryType,
                getSubcategories(it.literalCategory, it.childrenCategories)
            )
        }
        // Only whole-tree replies are stored, so a subtree request never overwrites the cached
        // tree for the center.
        if (category.isNullOrEmpty()) {
            categorySource.setCategories(
                literalCenter = literalCenter ?: "",
                products = categories
            )
        }
        return categories
        }
    }

    /**
     * Builds child literals as the path from the root joined by "_-_". Example: parent "A", child
     * "B" and grandchild "C" give "A_-_B" and "A_-_B_-_C".
     */
    private fun getSubcategories(
        parentLiteralCategory: String?,
        childrenCategories: List<CategoryContent>?
    ): List<Category> {
        // A null or empty child list ends the recursion.
        if (childrenCategories.isNullOrEmpty()) {
            return listOf()
        }
        return childrenCategories.map {
            Category(
                parentLiteralCategory + "_-_" + it.literalCategory,
                it.descCategory,
                it.categoryType,
                getSubcategories(parentLiteralCategory + "_-_" + it.literalCategory, it.childrenCategories)
            )
        }
    }

    /**
     * A null offer code is sent as ""; HTTP failures are converted by treatRemoteError and other
     * exceptions propagate unchanged.
     */
    override suspend fun getPackProduct(
        literalCenter: String?,
        offerCode: String?
    ): List<Product> {
        try {
            return remoteSource.getPackProduct(
                literalCenter = literalCenter,
                offerCode = offerCode ?: "",
                hideExtraProductData = true
            ).content.map { it.toDomainProduct(literalCenter) }
        } catch (e: HttpException) {
            throw treatRemoteError(e)
        }
    }

    /**
     * Rebuilds the product label for the current language before asking the remote for it.
     */
    override suspend fun getProductById(
        literalProduct: String?,
        literalCenter: String?,
        literalCompany: String?
    ): Product? {
        try {
            // A null literalProduct throws NullPointerException here; the catch below handles only
            // HttpException, so it reaches the caller.
            literalProduct!!
            val literalProductSplit = literalProduct.split("_")
            // Keeps the first two "_" segments when there are more than two, otherwise the first
            // one, and appends the uppercased locale. With locale "en", "P1_C2_es" gives
            // "P1_C2_EN", "P1_es" gives "P1_EN" and "P1" gives "P1_EN".
            val labelToSearch = if (literalProductSplit.size > 2) {
                "${literalProductSplit[0]}_${literalProductSplit[1]}_${lang.getLocale().uppercase(Locale.getDefault())}"
            } else {
                "${literalProductSplit[0]}_${lang.getLocale().uppercase(Locale.getDefault())}"
            }
            // Unlike the other remote calls, this one uses hideExtraProductData = false and passes
            // the current time in epoch milliseconds. The result is the first match, or null.
            return remoteSource
                .getProduct(
                    labelToSearch,
                    literalCenter,
                    literalCompany,
                    hideExtraProductData = false,
                    time = Date().time
                )
                .content.map { it.toDomainProduct(literalCenter) }.firstOrNull()
        } catch (e: HttpException) {
            throw treatRemoteError(e)
        }
    }

    /**
     * Reads the HTTP error body as ErrorResponse; runCatching turns any parse failure into null,
     * leaving code and message null, while the error type is always SERVER_ERROR and the
     * HttpException is passed along.
     */
    private fun treatRemoteError(e: HttpException): ShopperServiceException {
        val errorResponse = runCatching {
            Gson()
                .fromJson(
                    e.response()?.errorBody()?.string(),
                    ErrorResponse::class.java
                )
        }.getOrNull()
        return ShopperServiceException(
            EfcError.Default(DefaultError.SERVER_ERROR),
            errorResponse?.code,
            errorResponse?.message,
            e
        )
    }

    /**
     * Null-safe defaults: ean and literalCenter become "", a null productState counts as not
     * activated, and minUnits defaults to 1.
     */
    private fun ProductContent.toDomainProduct(literalCenter: String?) = Product(
        literal = literalProduct,
        name = productName,
        description = productDescription,
        totalPrice = totalPrice,
        offerPrice = offerPrice,
        ean = eanCode ?: "",
        literalCenter = literalCenter ?: "",
        inOffer = inOffer,
        activated = productState ?: false,
        categories = getCategories(this),
        image = getImage(this),
        segmentId = productSegmentCode,
        segment = productSegmentDescription,
        offerText = offerText,
        byWeight = byWeight,
        minUnits = minUnits ?: 1,
        weightPerUnit = weightPerUnit,
        offerCode = offerCode,
        allergens = productAllergenResponseList?.mapNotNull { allergenResponse ->
            if (allergenResponse.code == null
                || allergenResponse.level == null
                || allergenResponse.description == null
                || allergenResponse.shortDescription == null
                || allergenResponse.imageURL == null
            ) {
                // An allergen missing any of its five required fields is dropped instead of
                // failing the whole product.
                return@mapNotNull null
            }

            Allergen(
                code = allergenResponse.code,
                level = allergenResponse.level,
                description = allergenResponse.description,
                shortDescription = allergenResponse.shortDescription,
                imageURL = allergenResponse.imageURL,
            )
        } ?: emptyList(),
        nutrients = productNutrientResponseList?.mapNotNull { nutrientResponse ->
            if (nutrientResponse.code == null
                || nutrientResponse.unit == null
                || nutrientResponse.value == null
                || nutrientResponse.description == null
                || nutrientResponse.order == null
            ) {
                // A nutrient needs code, unit, value, description and order; the ration, precision
                // and intake fields default to "".
                return@mapNotNull null
            }

            Nutrient(
                code = nutrientResponse.code,
                unit = nutrientResponse.unit,
                value = nutrientResponse.value,
                description = nutrientResponse.description,
                order = nutrientResponse.order,
                rationDescription = nutrientResponse.rationDescription ?: "",
                rationValue = nutrientResponse.rationValue ?: "",
                rationUnit = nutrientResponse.rationUnit ?: "",
                precision = nutrientResponse.precision ?: "",
                intakePercentage = nutrientResponse.intakePercentage ?: "",
            )
        } ?: emptyList(),
        ingredients = ingredients,
        thumbnail = thumbnailURL,
        dataSheet = dataSheet,
        dangerousnessList = productDangerousnessResponseList?.mapNotNull { dangerousnessResponse ->
            if (dangerousnessResponse.code == null
                || dangerousnessResponse.fullDescription == null
            ) {
                // Only code and fullDescription are required; the other fields may stay null.
                return@mapNotNull null
            }

            Dangerousness(
                code = dangerousnessResponse.code,
                fullDescription = dangerousnessResponse.fullDescription,
                description = dangerousnessResponse.description,
                name = dangerousnessResponse.name,
                imageURL = dangerousnessResponse.imageURL,
            )
        } ?: emptyList(),
        contents = productContentResponseList?.mapNotNull { contentResponse ->
            if (contentResponse.title == null
                || contentResponse.text == null
            ) {
                // Entries without both a title and a text are dropped.
                return@mapNotNull null
            }

            ContentInfo(
                title = contentResponse.title,
                text = contentResponse.text,
            )
        } ?: emptyList(),
        originDenomination = originDenomination,
        storage = storage,
        howToUse = howToUse,
        refIntake = refIntake,
        warning = warning,
        salesPitch = salesPitch,
        healthClaim = healthClaim,
        nutritional = nutritional,
        suppleInfo = suppleInfo,
        lofFat = lofFat,
        lofSalt = lofSalt,
        sugarFree = sugarFree,
        glutenFree = glutenFree,
        lactoseFree = lactoseFree,
        legalText = legalText,
        unitMeasure = unitMeasure,
        netWeight = netWeight,
        umcPeso = umcPeso,
        alcoholPercentatge = alcoholPercentatge,
        brand = brand,
        skuCode = skuCode,
        manufacturerName = manufacturerName,
    )

    /**
     * With no image list, imageURL is returned whenever imageURL or thumbnailURL is set, so it can
     * be null when only a thumbnail exists. With a list, the main image's publicUrl is prefixed
     * with the rootUrl images path; if no entry is marked main, the result is null and imageURL is
     * not used.
     */
    private fun getImage(productContent: ProductContent): String? {
        return if (productContent.imageResponseList.isNullOrEmpty()) {
            if (productContent.imageURL != null || productContent.thumbnailURL != null) {
                productContent.imageURL
            } else null
        } else {
            productContent.imageResponseList
                .find { it.mainImage == true }
                ?.publicUrl
                ?.let {
                    "${ShopperAssistantService.rootUrl}/public/product/products/images${it}"
                }
        }

    }

    /**
     * After both caches are cleared, the next product and category calls go to the remote.
     */
    override suspend fun resetLocal() {
        localSource.reset()
        categorySource.reset()
    }
}
