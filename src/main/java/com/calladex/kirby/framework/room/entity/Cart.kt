/*
 * Room entity for one shopping cart keyed by cartNumber, carrying center and company references,
 * timestamps, state, price and shipping costs, collection and delivery details, plus ProductLite
 * and CouponInCart lists with separate counts; Room stores those lists only through a
 * TypeConverter.
 */
package com.calladex.kirby.framework.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calladex.shopperassistant.domain.model.CouponInCart
import com.calladex.shopperassistant.domain.model.ProductLite

/**
 * No tableName is given, so Room names the table after the class, Cart; lastVisit falls back to 0
 * when omitted.
 */
@Entity
data class Cart(
    @PrimaryKey val cartNumber:Long,
    val literalCid:String,
    val literalCenter:String,
    val literalCompany:String,
    val creationDate:Long,
    val modificationCenterDate:Long,
    val state:String,
    val price:Float,
    val shippingCosts:Float,
    val collectDate:Long,
    val collectHour:String?,
    val delivery:Boolean?,
    val deliveryAddressAllow:Boolean,
    val deliveryAddress:String?,
    val deliveryDate:Long,
    val deliveryHour:String?,
    val observations:String?,
    val literalCenterUser: String?,
    val lastVisit:Long = 0,
    val products:List<ProductLite>,
    val coupons:List<CouponInCart>,
    val cartProductCount:Int,
    val cartCouponCount:Int
)
