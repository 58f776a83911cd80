/*
 * Room DAO for the carts table. Rows with state 80 form the historical set and all other rows the
 * current set. The current and historical lists are ordered by lastVisit ascending, and the full
 * list descending.
 */
package com.calladex.kirby.framework.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.calladex.kirby.framework.room.entity.Cart

@Dao
interface CartRoomSource {

    @Query("select * from carts where state != 80 order by lastVisit")
    fun getCurrentCarts(): List<Cart>

    @Query("select * from carts where state = 80 order by lastVisit")
    fun getHistoricCarts(): List<Cart>

    @Query("select * from carts order by lastVisit desc")
    fun getAllCarts(): List<Cart>

    @Query("delete from carts where state = 80")
    fun deleteAllHistorical()

    @Query("delete from carts where state != 80")
    fun deleteAllCurrent()

    @Query("select c.* from carts c where c.cartNumber = :cartNumber")
    fun getCartById(cartNumber: Long): Cart?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(vararg cart: Cart)

    /**
     * Update matches rows by primary key, so a cart with no row stays unwritten; setCart checks
     * for the row first for this reason.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg cart: Cart)

    @Delete
    fun delete(cart: Cart)
}
