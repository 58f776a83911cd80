/*
 * Room type converters that store the product and coupon lists as JSON text and read them back. A
 * null list maps to a null column, and a null column maps back to a null list.
 */
package com.calladex.kirby.framework.room

import androidx.room.TypeConverter
import com.calladex.shopperassistant.domain.model.CouponInCart
import com.calladex.shopperassistant.domain.model.ProductLite
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DataConverter {

    /**
     * One Gson instance is shared by every converter instance.
     */
    companion object {
        @JvmStatic
        val gson = Gson()
    }

    @TypeConverter
    fun fromProductLiteList(prducts: List<ProductLite>?): String? {
        if (prducts == null) return null
        val type = object: TypeToken<List<ProductLite>>() {}.type
        return gson.toJson(prducts, type)
    }

    @TypeConverter
    fun toProductLiteList(prducts: String?): List<ProductLite>? {
        if (prducts == null) return null
        // Without the TypeToken's element type, Gson would rebuild plain maps instead of
        // ProductLite objects after generic erasure.
        val type = object: TypeToken<List<ProductLite>>() {}.type
        return gson.fromJson(prducts, type)
    }

    @TypeConverter
    fun fromCouponList(prducts: List<CouponInCart>?): String? {
        if (prducts == null) return null
        val type = object: TypeToken<List<CouponInCart>>() {}.type
        return gson.toJson(prducts, type)
    }

    @TypeConverter
    fun toCouponList(cupons: String?): List<CouponInCart>? {
        if (cupons == null) return null
        // Coupons are read back the same typed way, as CouponInCart objects.
        val type = object: TypeToken<List<CouponInCart>>() {}.type
        return gson.fromJson(cupons, type)
    }

}
