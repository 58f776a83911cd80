/*
 * Stores Cart records in one SQLite table through the Room database handle given to the
 * constructor. Each Cart becomes 23 bound column values, and each result row is rebuilt into a
 * Cart. Write paths use adapters and shared statements built once in the constructor. Every write
 * method wraps its work in a transaction that commits only if the statement returns without
 * throwing. Read paths run a SELECT, look up each column's position by name once, then walk the
 * cursor. One DataConverter turns the product and coupon lists into strings and back, and the
 * state column splits carts into a historical group and a current group.
 */
package com.calladex.kirby.framework.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calladex.kirby.framework.room.entity.Cart;
import com.calladex.shopperassistant.domain.model.CouponInCart;
import com.calladex.shopperassistant.domain.model.ProductLite;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CartRoomSource_Impl implements CartRoomSource {
  /**
   * Database handle shared by every adapter and statement below; all transactions and queries in
   * this class run against it.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert; its bind method must fill all 23 placeholders in the
   * column order of its INSERT text.
   */
  private final EntityInsertionAdapter<Cart> __insertionAdapterOfCart;

  /**
   * Single converter instance used in both directions: list to string when binding, and string to
   * list when reading rows back.
   */
  private final DataConverter __dataConverter = new DataConverter();

  /**
   * Deletes by key alone, so only the cartNumber of the Cart passed in matters; the other fields
   * are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Cart> __deletionAdapterOfCart;

  /**
   * Rewrites every column of the row whose cartNumber matches, binding 24 values: 23 for SET and
   * one more for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<Cart> __updateAdapterOfCart;

  /**
   * Shared statement compiled once and handed out through acquire/release; its filter matches the
   * one in getHistoricCarts.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHistorical;

  /**
   * Shared statement for the complementary filter, matching the one in getCurrentCarts.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCurrent;

  /**
   * Builds all statement holders up front from the same database handle; nothing is executed here,
   * only query text and binding logic are set up.
   */
  public CartRoomSource_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter whose bind step must stay in step with the column list in createQuery,
    // because parameters are matched by position, not by name.
    this.__insertionAdapterOfCart = new EntityInsertionAdapter<Cart>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as inserting a cartNumber already present,
        // fail the statement with an exception instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `Cart` (`cartNumber`,`literalCid`,`literalCenter`,`literalCompany`,`creationDate`,`modificationCenterDate`,`state`,`price`,`shippingCosts`,`collectDate`,`collectHour`,`delivery`,`deliveryAddressAllow`,`deliveryAddress`,`deliveryDate`,`deliveryHour`,`observations`,`literalCenterUser`,`lastVisit`,`products`,`coupons`,`cartProductCount`,`cartCouponCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cart value) {
        // The key is a primitive long and is always bound, so it never becomes NULL.
        stmt.bindLong(1, value.getCartNumber());
        // Nullable strings get an explicit bindNull, because bindString does not take a null
        // value; the same pattern repeats for each optional text column.
        if (value.getLiteralCid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLiteralCid());
        }
        if (value.getLiteralCenter() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLiteralCenter());
        }
        if (value.getLiteralCompany() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLiteralCompany());
        }
        // Dates are bound as plain longs; the number stored is exactly the getter's value, with no
        // conversion in between.
        stmt.bindLong(5, value.getCreationDate());
        stmt.bindLong(6, value.getModificationCenterDate());
        if (value.getState() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getState());
        }
        // Price and shipping costs are written as doubles here, while the readers below take them
        // back with getFloat.
        stmt.bindDouble(8, value.getPrice());
        stmt.bindDouble(9, value.getShippingCosts());
        stmt.bindLong(10, value.getCollectDate());
        if (value.getCollectHour() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCollectHour());
        }
        // Delivery is a nullable Boolean stored as three possible values: NULL when unknown, 1 for
        // true, 0 for false; for example Boolean.FALSE binds 0.
        final Integer _tmp;
        if (value.getDelivery() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDelivery() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        // deliveryAddressAllow is a primitive boolean, so it has no null case and always binds 0
        // or 1.
        final int _tmp_1;
        _tmp_1 = value.getDeliveryAddressAllow() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.getDeliveryAddress() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDeliveryAddress());
        }
        stmt.bindLong(15, value.getDeliveryDate());
        if (value.getDeliveryHour() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDeliveryHour());
        }
        if (value.getObservations() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getObservations());
        }
        if (value.getLiteralCenterUser() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLiteralCenterUser());
        }
        stmt.bindLong(19, value.getLastVisit());
        // The product list is stored as one text column produced by DataConverter; a null result
        // from the converter is stored as NULL.
        final String _tmp_2 = __dataConverter.fromProductLiteList(value.getProducts());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_2);
        }
        // Coupons follow the same text-column scheme as products, with their own converter method
        // and their own null check.
        final String _tmp_3 = __dataConverter.fromCouponList(value.getCoupons());
        if (_tmp_3 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_3);
        }
        // The two counts are stored as separate columns as returned by their getters; nothing here
        // checks them against the size of the stored lists.
        stmt.bindLong(22, value.getCartProductCount());
        stmt.bindLong(23, value.getCartCouponCount());
      }
    };
    // Delete adapter that binds only the key; a Cart whose cartNumber has no row deletes nothing
    // and raises no error.
    this.__deletionAdapterOfCart = new EntityDeletionOrUpdateAdapter<Cart>(__db) {
      @Override
      public String createQuery() {
        // Matching is on cartNumber alone, so two Cart objects with the same number delete the
        // same row.
        return "DELETE FROM `Cart` WHERE `cartNumber` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cart value) {
        stmt.bindLong(1, value.getCartNumber());
      }
    };
    // Update adapter sharing the binding sequence of the insert adapter, plus a trailing key
    // parameter for the WHERE clause.
    this.__updateAdapterOfCart = new EntityDeletionOrUpdateAdapter<Cart>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT turns a constraint failure during the update into an exception, which rolls
        // back the surrounding transaction in update().
        return "UPDATE OR ABORT `Cart` SET `cartNumber` = ?,`literalCid` = ?,`literalCenter` = ?,`literalCompany` = ?,`creationDate` = ?,`modificationCenterDate` = ?,`state` = ?,`price` = ?,`shippingCosts` = ?,`collectDate` = ?,`collectHour` = ?,`delivery` = ?,`deliveryAddressAllow` = ?,`deliveryAddress` = ?,`deliveryDate` = ?,`deliveryHour` = ?,`observations` = ?,`literalCenterUser` = ?,`lastVisit` = ?,`products` = ?,`coupons` = ?,`cartProductCount` = ?,`cartCouponCount` = ? WHERE `cartNumber` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cart value) {
        // Parameters 1 to 23 mirror the insert bind exactly; keep both bind methods in step when a
        // column is added, or values land in the wrong columns.
        stmt.bindLong(1, value.getCartNumber());
        if (value.getLiteralCid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLiteralCid());
        }
        if (value.getLiteralCenter() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLiteralCenter());
        }
        if (value.getLiteralCompany() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLiteralCompany());
        }
        stmt.bindLong(5, value.getCreationDate());
        stmt.bindLong(6, value.getModificationCenterDate());
        if (value.getState() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getState());
        }
        stmt.bindDouble(8, value.getPrice());
        stmt.bindDouble(9, value.getShippingCosts());
        stmt.bindLong(10, value.getCollectDate());
        if (value.getCollectHour() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCollectHour());
        }
        // Same nullable-Boolean mapping as the insert path, so reading the row back gives the same
        // null, true or false.
        final Integer _tmp;
        if (value.getDelivery() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDelivery() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        // Primitive flag mapped to 0 or 1 with no null branch, as in the insert path.
        final int _tmp_1;
        _tmp_1 = value.getDeliveryAddressAllow() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.getDeliveryAddress() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDeliveryAddress());
        }
        stmt.bindLong(15, value.getDeliveryDate());
        if (value.getDeliveryHour() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDeliveryHour());
        }
        if (value.getObservations() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getObservations());
        }
        if (value.getLiteralCenterUser() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLiteralCenterUser());
        }
        stmt.bindLong(19, value.getLastVisit());
        // Lists are turned into text again on every update, so changing one product rewrites the
        // whole products column.
        final String _tmp_2 = __dataConverter.fromProductLiteList(value.getProducts());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_2);
        }
        final String _tmp_3 = __dataConverter.fromCouponList(value.getCoupons());
        if (_tmp_3 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_3);
        }
        stmt.bindLong(22, value.getCartProductCount());
        stmt.bindLong(23, value.getCartCouponCount());
        // The WHERE key is the same cartNumber bound to SET at index 1, so update cannot renumber
        // a cart. A Cart whose number was changed to 7 just updates row 7, if it exists.
        stmt.bindLong(24, value.getCartNumber());
      }
    };
    // Statement that removes every cart whose state is one of the three values listed in its
    // filter.
    this.__preparedStmtOfDeleteAllHistorical = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses the same three state values as getHistoricCarts, so the carts that query returns
        // are the ones this statement removes.
        final String _query = "DELETE FROM Cart WHERE state == \"ENTREGADO\" OR state == \"CANCELADO\"  OR  state == \"RECHAZADO\"";
        return _query;
      }
    };
    // Statement that removes every cart whose state is none of the three listed values, the
    // complement of deleteAllHistorical.
    this.__preparedStmtOfDeleteAllCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row with a NULL state fails every != test in SQL, so it is removed by neither this
        // statement nor deleteAllHistorical.
        final String _query = "DELETE FROM Cart WHERE state != \"ENTREGADO\" AND state != \"CANCELADO\"  AND  state != \"RECHAZADO\"";
        return _query;
      }
    };
  }

  /**
   * Inserts any number of carts in one transaction; if one conflicts, the exception skips
   * setTransactionSuccessful and none of that call's rows are kept.
   */
  @Override
  public void insert(final Cart... cart) {
    // Room's check that this blocking write is not being run inside a suspending transaction; it
    // runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter executes its compiled INSERT once per element of the varargs array, reusing
      // the same statement.
      __insertionAdapterOfCart.insert(cart);
      // Marks the transaction for commit; it is reached only if every insert returned without
      // throwing.
      __db.setTransactionSuccessful();
    } finally {
      // Always closes the transaction: it commits when marked successful and rolls back otherwise,
      // so the exception still reaches the caller.
      __db.endTransaction();
    }
  }

  /**
   * Removes a single cart by its cartNumber inside its own transaction.
   */
  @Override
  public void delete(final Cart cart) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but the value is discarded, so callers cannot
      // tell whether a row existed.
      __deletionAdapterOfCart.handle(cart);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates several carts atomically: a failure on any one rolls back the earlier updates made in
   * the same call.
   */
  @Override
  public void update(final Cart... cart) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per cart; carts with no matching row change nothing, and the
      // affected-row count is discarded.
      __updateAdapterOfCart.handleMultiple(cart);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Bulk-deletes the historical group in one transaction, using the shared statement built in the
   * constructor.
   */
  @Override
  public void deleteAllHistorical() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and must be given back with release, or
    // later callers compile a fresh one instead of reusing it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHistorical.acquire();
    __db.beginTransaction();
    try {
      // No parameters are bound, because the state values are written into the query text; the
      // count of rows removed is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction inside finally, so the shared statement is returned even
      // when the delete throws.
      __preparedStmtOfDeleteAllHistorical.release(_stmt);
    }
  }

  /**
   * Same acquire, transaction and release sequence as deleteAllHistorical, applied to the
   * current-state filter.
   */
  @Override
  public void deleteAllCurrent() {
    __db.assertNotSuspendingTransaction();
    // Acquired before beginTransaction, so the statement is already prepared when the write lock
    // is taken.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCurrent.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Gives the statement back to its holder for the next call, on both the success path and the
      // failure path.
      __preparedStmtOfDeleteAllCurrent.release(_stmt);
    }
  }

  /**
   * Reads every row in the table and rebuilds each one into a Cart; an empty table gives an empty
   * list, not null.
   */
  @Override
  public List<Cart> getAllCarts() {
    // Selects all columns, so the lookups below depend on each column name existing in the table.
    final String _sql = "SELECT * FROM Cart";
    // The pooled query object is acquired with zero arguments because this SQL has no
    // placeholders; it is returned to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the read outside any explicit transaction; the false flag leaves the cursor uncopied
    // and null means no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once, before the loop; a missing column throws here instead
      // of producing wrong values later.
      final int _cursorIndexOfCartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cartNumber");
      final int _cursorIndexOfLiteralCid = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCid");
      final int _cursorIndexOfLiteralCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCenter");
      final int _cursorIndexOfLiteralCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCompany");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfModificationCenterDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationCenterDate");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfShippingCosts = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingCosts");
      final int _cursorIndexOfCollectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "collectDate");
      final int _cursorIndexOfCollectHour = CursorUtil.getColumnIndexOrThrow(_cursor, "collectHour");
      final int _cursorIndexOfDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery");
      final int _cursorIndexOfDeliveryAddressAllow = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddressAllow");
      final int _cursorIndexOfDeliveryAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddress");
      final int _cursorIndexOfDeliveryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryDate");
      final int _cursorIndexOfDeliveryHour = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryHour");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfLiteralCenterUser = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCenterUser");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisit");
      final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
      final int _cursorIndexOfCoupons = CursorUtil.getColumnIndexOrThrow(_cursor, "coupons");
      final int _cursorIndexOfCartProductCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartProductCount");
      final int _cursorIndexOfCartCouponCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartCouponCount");
      // Pre-sizes the list to the cursor's row count so adding items does not trigger resizing.
      final List<Cart> _result = new ArrayList<Cart>(_cursor.getCount());
      // Visits each row once, starting before the first row, so a cursor with no rows leaves the
      // list empty.
      while(_cursor.moveToNext()) {
        final Cart _item;
        final long _tmpCartNumber;
        _tmpCartNumber = _cursor.getLong(_cursorIndexOfCartNumber);
        final String _tmpLiteralCid;
        // getString gives null for NULL cells, which carries optional text fields back unchanged.
        _tmpLiteralCid = _cursor.getString(_cursorIndexOfLiteralCid);
        final String _tmpLiteralCenter;
        _tmpLiteralCenter = _cursor.getString(_cursorIndexOfLiteralCenter);
        final String _tmpLiteralCompany;
        _tmpLiteralCompany = _cursor.getString(_cursorIndexOfLiteralCompany);
        final long _tmpCreationDate;
        _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final long _tmpModificationCenterDate;
        _tmpModificationCenterDate = _cursor.getLong(_cursorIndexOfModificationCenterDate);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        final float _tmpPrice;
        // Reads the price column, which was written with bindDouble, as a float.
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        final float _tmpShippingCosts;
        _tmpShippingCosts = _cursor.getFloat(_cursorIndexOfShippingCosts);
        final long _tmpCollectDate;
        _tmpCollectDate = _cursor.getLong(_cursorIndexOfCollectDate);
        final String _tmpCollectHour;
        _tmpCollectHour = _cursor.getString(_cursorIndexOfCollectHour);
        final Boolean _tmpDelivery;
        final Integer _tmp;
        // isNull is checked first because getInt cannot show NULL; without it an unknown delivery
        // would come back as false.
        if (_cursor.isNull(_cursorIndexOfDelivery)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelivery);
        }
        // Any non-zero integer means true: 1 gives true, 0 gives false, and NULL stays null,
        // undoing the three-way mapping used when binding.
        _tmpDelivery = _tmp == null ? null : _tmp != 0;
        final boolean _tmpDeliveryAddressAllow;
        final int _tmp_1;
        // The primitive flag has no null branch; it is read as an int and any non-zero value
        // becomes true.
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeliveryAddressAllow);
        _tmpDeliveryAddressAllow = _tmp_1 != 0;
        final String _tmpDeliveryAddress;
        _tmpDeliveryAddress = _cursor.getString(_cursorIndexOfDeliveryAddress);
        final long _tmpDeliveryDate;
        _tmpDeliveryDate = _cursor.getLong(_cursorIndexOfDeliveryDate);
        final String _tmpDeliveryHour;
        _tmpDeliveryHour = _cursor.getString(_cursorIndexOfDeliveryHour);
        final String _tmpObservations;
        _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        final String _tmpLiteralCenterUser;
        _tmpLiteralCenterUser = _cursor.getString(_cursorIndexOfLiteralCenterUser);
        final long _tmpLastVisit;
        _tmpLastVisit = _cursor.getLong(_cursorIndexOfLastVisit);
        final List<ProductLite> _tmpProducts;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProducts);
        // Turns the stored text back into a list with the same converter used when binding; what
        // it returns for a NULL column depends on DataConverter.
        _tmpProducts = __dataConverter.toProductLiteList(_tmp_2);
        final List<CouponInCart> _tmpCoupons;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCoupons);
        // Rebuilds the coupon list from its text column in the same way as products.
        _tmpCoupons = __dataConverter.toCouponList(_tmp_3);
        final int _tmpCartProductCount;
        _tmpCartProductCount = _cursor.getInt(_cursorIndexOfCartProductCount);
        final int _tmpCartCouponCount;
        _tmpCartCouponCount = _cursor.getInt(_cursorIndexOfCartCouponCount);
        // The constructor arguments must follow Cart's parameter order; the values are passed by
        // position, so swapping two fields of the same type would not fail to compile.
        _item = new Cart(_tmpCartNumber,_tmpLiteralCid,_tmpLiteralCenter,_tmpLiteralCompany,_tmpCreationDate,_tmpModificationCenterDate,_tmpState,_tmpPrice,_tmpShippingCosts,_tmpCollectDate,_tmpCollectHour,_tmpDelivery,_tmpDeliveryAddressAllow,_tmpDeliveryAddress,_tmpDeliveryDate,_tmpDeliveryHour,_tmpObservations,_tmpLiteralCenterUser,_tmpLastVisit,_tmpProducts,_tmpCoupons,_tmpCartProductCount,_tmpCartCouponCount);
        _result.add(_item);
      }
      // The cursor and query are released in finally even when this return happens normally.
      return _result;
    } finally {
      // Closing the cursor before releasing the statement frees the database resources on both the
      // normal and the exception paths.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only carts in the historical group; the mapping of each row is the same as in
   * getAllCarts.
   */
  @Override
  public List<Cart> getHistoricCarts() {
    // The three state values are written into the SQL text, so this filter, deleteAllHistorical
    // and the current-group queries must be edited together to stay complementary.
    final String _sql = "SELECT * FROM Cart WHERE state == \"ENTREGADO\" OR state == \"CANCELADO\"  OR  state == \"RECHAZADO\" ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No bind arguments are needed because the filter values are in the query text.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cartNumber");
      final int _cursorIndexOfLiteralCid = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCid");
      final int _cursorIndexOfLiteralCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCenter");
      final int _cursorIndexOfLiteralCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCompany");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfModificationCenterDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationCenterDate");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfShippingCosts = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingCosts");
      final int _cursorIndexOfCollectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "collectDate");
      final int _cursorIndexOfCollectHour = CursorUtil.getColumnIndexOrThrow(_cursor, "collectHour");
      final int _cursorIndexOfDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery");
      final int _cursorIndexOfDeliveryAddressAllow = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddressAllow");
      final int _cursorIndexOfDeliveryAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddress");
      final int _cursorIndexOfDeliveryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryDate");
      final int _cursorIndexOfDeliveryHour = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryHour");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfLiteralCenterUser = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCenterUser");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisit");
      final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
      final int _cursorIndexOfCoupons = CursorUtil.getColumnIndexOrThrow(_cursor, "coupons");
      final int _cursorIndexOfCartProductCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartProductCount");
      final int _cursorIndexOfCartCouponCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartCouponCount");
      final List<Cart> _result = new ArrayList<Cart>(_cursor.getCount());
      // Builds one Cart per matching row; when no cart is in a historical state the result is an
      // empty list.
      while(_cursor.moveToNext()) {
        final Cart _item;
        final long _tmpCartNumber;
        _tmpCartNumber = _cursor.getLong(_cursorIndexOfCartNumber);
        final String _tmpLiteralCid;
        _tmpLiteralCid = _cursor.getString(_cursorIndexOfLiteralCid);
        final String _tmpLiteralCenter;
        _tmpLiteralCenter = _cursor.getString(_cursorIndexOfLiteralCenter);
        final String _tmpLiteralCompany;
        _tmpLiteralCompany = _cursor.getString(_cursorIndexOfLiteralCompany);
        final long _tmpCreationDate;
        _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final long _tmpModificationCenterDate;
        _tmpModificationCenterDate = _cursor.getLong(_cursorIndexOfModificationCenterDate);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        final float _tmpShippingCosts;
        _tmpShippingCosts = _cursor.getFloat(_cursorIndexOfShippingCosts);
        final long _tmpCollectDate;
        _tmpCollectDate = _cursor.getLong(_cursorIndexOfCollectDate);
        final String _tmpCollectHour;
        _tmpCollectHour = _cursor.getString(_cursorIndexOfCollectHour);
        final Boolean _tmpDelivery;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelivery)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelivery);
        }
        // Same three-way delivery mapping as the other readers; keep all four copies in step with
        // the bind logic.
        _tmpDelivery = _tmp == null ? null : _tmp != 0;
        final boolean _tmpDeliveryAddressAllow;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeliveryAddressAllow);
        _tmpDeliveryAddressAllow = _tmp_1 != 0;
        final String _tmpDeliveryAddress;
        _tmpDeliveryAddress = _cursor.getString(_cursorIndexOfDeliveryAddress);
        final long _tmpDeliveryDate;
        _tmpDeliveryDate = _cursor.getLong(_cursorIndexOfDeliveryDate);
        final String _tmpDeliveryHour;
        _tmpDeliveryHour = _cursor.getString(_cursorIndexOfDeliveryHour);
        final String _tmpObservations;
        _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        final String _tmpLiteralCenterUser;
        _tmpLiteralCenterUser = _cursor.getString(_cursorIndexOfLiteralCenterUser);
        final long _tmpLastVisit;
        _tmpLastVisit = _cursor.getLong(_cursorIndexOfLastVisit);
        final List<ProductLite> _tmpProducts;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProducts);
        _tmpProducts = __dataConverter.toProductLiteList(_tmp_2);
        final List<CouponInCart> _tmpCoupons;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCoupons);
        _tmpCoupons = __dataConverter.toCouponList(_tmp_3);
        final int _tmpCartProductCount;
        _tmpCartProductCount = _cursor.getInt(_cursorIndexOfCartProductCount);
        final int _tmpCartCouponCount;
        _tmpCartCouponCount = _cursor.getInt(_cursorIndexOfCartCouponCount);
        _item = new Cart(_tmpCartNumber,_tmpLiteralCid,_tmpLiteralCenter,_tmpLiteralCompany,_tmpCreationDate,_tmpModificationCenterDate,_tmpState,_tmpPrice,_tmpShippingCosts,_tmpCollectDate,_tmpCollectHour,_tmpDelivery,_tmpDeliveryAddressAllow,_tmpDeliveryAddress,_tmpDeliveryDate,_tmpDeliveryHour,_tmpObservations,_tmpLiteralCenterUser,_tmpLastVisit,_tmpProducts,_tmpCoupons,_tmpCartProductCount,_tmpCartCouponCount);
        _result.add(_item);
      }
      // Returns a fresh list owned by the caller; later database changes do not alter it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns carts whose state is none of the three historical values; rows with a NULL state are
   * left out, because each != test is not true for NULL.
   */
  @Override
  public List<Cart> getCurrentCarts() {
    // Uses the negation of the historical filter, combining != tests with AND so that a row must
    // differ from all three values.
    final String _sql = "SELECT * FROM Cart WHERE state != \"ENTREGADO\" AND state != \"CANCELADO\"  AND  state != \"RECHAZADO\"";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cartNumber");
      final int _cursorIndexOfLiteralCid = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCid");
      final int _cursorIndexOfLiteralCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCenter");
      final int _cursorIndexOfLiteralCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCompany");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfModificationCenterDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationCenterDate");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfShippingCosts = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingCosts");
      final int _cursorIndexOfCollectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "collectDate");
      final int _cursorIndexOfCollectHour = CursorUtil.getColumnIndexOrThrow(_cursor, "collectHour");
      final int _cursorIndexOfDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery");
      final int _cursorIndexOfDeliveryAddressAllow = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddressAllow");
      final int _cursorIndexOfDeliveryAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddress");
      final int _cursorIndexOfDeliveryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryDate");
      final int _cursorIndexOfDeliveryHour = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryHour");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfLiteralCenterUser = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCenterUser");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisit");
      final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
      final int _cursorIndexOfCoupons = CursorUtil.getColumnIndexOrThrow(_cursor, "coupons");
      final int _cursorIndexOfCartProductCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartProductCount");
      final int _cursorIndexOfCartCouponCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartCouponCount");
      final List<Cart> _result = new ArrayList<Cart>(_cursor.getCount());
      // Same row-to-Cart walk as the other list queries, limited to the current group.
      while(_cursor.moveToNext()) {
        final Cart _item;
        final long _tmpCartNumber;
        _tmpCartNumber = _cursor.getLong(_cursorIndexOfCartNumber);
        final String _tmpLiteralCid;
        _tmpLiteralCid = _cursor.getString(_cursorIndexOfLiteralCid);
        final String _tmpLiteralCenter;
        _tmpLiteralCenter = _cursor.getString(_cursorIndexOfLiteralCenter);
        final String _tmpLiteralCompany;
        _tmpLiteralCompany = _cursor.getString(_cursorIndexOfLiteralCompany);
        final long _tmpCreationDate;
        _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final long _tmpModificationCenterDate;
        _tmpModificationCenterDate = _cursor.getLong(_cursorIndexOfModificationCenterDate);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        final float _tmpShippingCosts;
        _tmpShippingCosts = _cursor.getFloat(_cursorIndexOfShippingCosts);
        final long _tmpCollectDate;
        _tmpCollectDate = _cursor.getLong(_cursorIndexOfCollectDate);
        final String _tmpCollectHour;
        _tmpCollectHour = _cursor.getString(_cursorIndexOfCollectHour);
        final Boolean _tmpDelivery;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelivery)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelivery);
        }
        // A stored 0 gives Boolean.FALSE, not null; only a NULL cell gives null.
        _tmpDelivery = _tmp == null ? null : _tmp != 0;
        final boolean _tmpDeliveryAddressAllow;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeliveryAddressAllow);
        _tmpDeliveryAddressAllow = _tmp_1 != 0;
        final String _tmpDeliveryAddress;
        _tmpDeliveryAddress = _cursor.getString(_cursorIndexOfDeliveryAddress);
        final long _tmpDeliveryDate;
        _tmpDeliveryDate = _cursor.getLong(_cursorIndexOfDeliveryDate);
        final String _tmpDeliveryHour;
        _tmpDeliveryHour = _cursor.getString(_cursorIndexOfDeliveryHour);
        final String _tmpObservations;
        _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        final String _tmpLiteralCenterUser;
        _tmpLiteralCenterUser = _cursor.getString(_cursorIndexOfLiteralCenterUser);
        final long _tmpLastVisit;
        _tmpLastVisit = _cursor.getLong(_cursorIndexOfLastVisit);
        final List<ProductLite> _tmpProducts;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProducts);
        // Products and coupons are decoded separately for each row, so large lists cost conversion
        // time on every read.
        _tmpProducts = __dataConverter.toProductLiteList(_tmp_2);
        final List<CouponInCart> _tmpCoupons;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCoupons);
        _tmpCoupons = __dataConverter.toCouponList(_tmp_3);
        final int _tmpCartProductCount;
        _tmpCartProductCount = _cursor.getInt(_cursorIndexOfCartProductCount);
        final int _tmpCartCouponCount;
        _tmpCartCouponCount = _cursor.getInt(_cursorIndexOfCartCouponCount);
        _item = new Cart(_tmpCartNumber,_tmpLiteralCid,_tmpLiteralCenter,_tmpLiteralCompany,_tmpCreationDate,_tmpModificationCenterDate,_tmpState,_tmpPrice,_tmpShippingCosts,_tmpCollectDate,_tmpCollectHour,_tmpDelivery,_tmpDeliveryAddressAllow,_tmpDeliveryAddress,_tmpDeliveryDate,_tmpDeliveryHour,_tmpObservations,_tmpLiteralCenterUser,_tmpLastVisit,_tmpProducts,_tmpCoupons,_tmpCartProductCount,_tmpCartCouponCount);
        _result.add(_item);
      }
      // An empty list, not null, signals that no current carts exist.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one cart by key and returns null when no row has that cartNumber.
   */
  @Override
  public Cart getCartById(final long cartNumber) {
    // The single placeholder keeps the key as a bound value instead of joining it into the SQL
    // text.
    final String _sql = "SELECT * FROM Cart WHERE cartNumber = ?";
    // Acquired with room for exactly one argument to match the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indexes start at 1, so the key goes in position 1.
    _statement.bindLong(_argIndex, cartNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cartNumber");
      final int _cursorIndexOfLiteralCid = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCid");
      final int _cursorIndexOfLiteralCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCenter");
      final int _cursorIndexOfLiteralCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCompany");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfModificationCenterDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationCenterDate");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfShippingCosts = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingCosts");
      final int _cursorIndexOfCollectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "collectDate");
      final int _cursorIndexOfCollectHour = CursorUtil.getColumnIndexOrThrow(_cursor, "collectHour");
      final int _cursorIndexOfDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery");
      final int _cursorIndexOfDeliveryAddressAllow = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddressAllow");
      final int _cursorIndexOfDeliveryAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddress");
      final int _cursorIndexOfDeliveryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryDate");
      final int _cursorIndexOfDeliveryHour = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryHour");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfLiteralCenterUser = CursorUtil.getColumnIndexOrThrow(_cursor, "literalCenterUser");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisit");
      final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
      final int _cursorIndexOfCoupons = CursorUtil.getColumnIndexOrThrow(_cursor, "coupons");
      final int _cursorIndexOfCartProductCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartProductCount");
      final int _cursorIndexOfCartCouponCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cartCouponCount");
      final Cart _result;
      // moveToFirst is false when nothing matched; only the first row is read even if more were
      // returned.
      if(_cursor.moveToFirst()) {
        final long _tmpCartNumber;
        _tmpCartNumber = _cursor.getLong(_cursorIndexOfCartNumber);
        final String _tmpLiteralCid;
        _tmpLiteralCid = _cursor.getString(_cursorIndexOfLiteralCid);
        final String _tmpLiteralCenter;
        _tmpLiteralCenter = _cursor.getString(_cursorIndexOfLiteralCenter);
        final String _tmpLiteralCompany;
        _tmpLiteralCompany = _cursor.getString(_cursorIndexOfLiteralCompany);
        final long _tmpCreationDate;
        _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final long _tmpModificationCenterDate;
        _tmpModificationCenterDate = _cursor.getLong(_cursorIndexOfModificationCenterDate);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        final float _tmpShippingCosts;
        _tmpShippingCosts = _cursor.getFloat(_cursorIndexOfShippingCosts);
        final long _tmpCollectDate;
        _tmpCollectDate = _cursor.getLong(_cursorIndexOfCollectDate);
        final String _tmpCollectHour;
        _tmpCollectHour = _cursor.getString(_cursorIndexOfCollectHour);
        final Boolean _tmpDelivery;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDelivery)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDelivery);
        }
        _tmpDelivery = _tmp == null ? null : _tmp != 0;
        final boolean _tmpDeliveryAddressAllow;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeliveryAddressAllow);
        _tmpDeliveryAddressAllow = _tmp_1 != 0;
        final String _tmpDeliveryAddress;
        _tmpDeliveryAddress = _cursor.getString(_cursorIndexOfDeliveryAddress);
        final long _tmpDeliveryDate;
        _tmpDeliveryDate = _cursor.getLong(_cursorIndexOfDeliveryDate);
        final String _tmpDeliveryHour;
        _tmpDeliveryHour = _cursor.getString(_cursorIndexOfDeliveryHour);
        final String _tmpObservations;
        _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        final String _tmpLiteralCenterUser;
        _tmpLiteralCenterUser = _cursor.getString(_cursorIndexOfLiteralCenterUser);
        final long _tmpLastVisit;
        _tmpLastVisit = _cursor.getLong(_cursorIndexOfLastVisit);
        final List<ProductLite> _tmpProducts;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProducts);
        // Products are decoded only when a row exists, so a missing cart skips all conversion.
        _tmpProducts = __dataConverter.toProductLiteList(_tmp_2);
        final List<CouponInCart> _tmpCoupons;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCoupons);
        _tmpCoupons = __dataConverter.toCouponList(_tmp_3);
        final int _tmpCartProductCount;
        _tmpCartProductCount = _cursor.getInt(_cursorIndexOfCartProductCount);
        final int _tmpCartCouponCount;
        _tmpCartCouponCount = _cursor.getInt(_cursorIndexOfCartCouponCount);
        // Builds the single result with the same argument order used by the list queries.
        _result = new Cart(_tmpCartNumber,_tmpLiteralCid,_tmpLiteralCenter,_tmpLiteralCompany,_tmpCreationDate,_tmpModificationCenterDate,_tmpState,_tmpPrice,_tmpShippingCosts,_tmpCollectDate,_tmpCollectHour,_tmpDelivery,_tmpDeliveryAddressAllow,_tmpDeliveryAddress,_tmpDeliveryDate,_tmpDeliveryHour,_tmpObservations,_tmpLiteralCenterUser,_tmpLastVisit,_tmpProducts,_tmpCoupons,_tmpCartProductCount,_tmpCartCouponCount);
      } else {
        // Callers must handle null for a cartNumber that is not stored.
        _result = null;
      }
      return _result;
    } finally {
      // Releases the cursor and the pooled query whether or not a cart was found.
      _cursor.close();
      _statement.release();
    }
  }
}
