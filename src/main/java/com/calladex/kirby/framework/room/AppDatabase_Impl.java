/*
 * Creates the SQLite open helper for a version-1 Room database with the Cart and notifications
 * tables, and hands out one data source per table. The delegate creates both tables the first time
 * a database file is set up, and forwards create, open and destructive-migration events to the
 * registered callbacks. On open it stores the connection before starting the invalidation tracker.
 * The two sources are built on first request and then shared, using volatile fields and
 * double-checked locking.
 */
package com.calladex.kirby.framework.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Room database for the Cart and notifications tables, written in the style of Room's generated
 * code (the code generator is not used). The schema created here is the one that applies.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so a thread that sees a non-null value also sees a fully constructed instance.
   */
  private volatile CartRoomSource _cartRoomSource;

  private volatile NotificationRoomSource _notificationRoomSource;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version recorded in the database file. The two trailing strings are the
    // identity hash and legacy hash that RoomOpenHelper stores in a new database and compares with
    // those in an existing one on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns, order and types follow entity.Cart, as CartRoomSource_Impl binds and reads them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Cart` (`cartNumber` INTEGER NOT NULL, `literalCid` TEXT NOT NULL, `literalCenter` TEXT NOT NULL, `literalCompany` TEXT NOT NULL, `creationDate` INTEGER NOT NULL, `modificationCenterDate` INTEGER NOT NULL, `state` TEXT NOT NULL, `price` REAL NOT NULL, `shippingCosts` REAL NOT NULL, `collectDate` INTEGER NOT NULL, `collectHour` TEXT, `delivery` INTEGER, `deliveryAddressAllow` INTEGER NOT NULL, `deliveryAddress` TEXT, `deliveryDate` INTEGER NOT NULL, `deliveryHour` TEXT, `observations` TEXT, `literalCenterUser` TEXT, `lastVisit` INTEGER NOT NULL, `products` TEXT NOT NULL, `coupons` TEXT NOT NULL, `cartProductCount` INTEGER NOT NULL, `cartCouponCount` INTEGER NOT NULL, PRIMARY KEY(`cartNumber`))");
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted row, and an insert with a
        // NULL id gets the next one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `room` TEXT NOT NULL, `messages` TEXT NOT NULL)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Cart`");
        _db.execSQL("DROP TABLE IF EXISTS `notifications`");
        // Callbacks are told only after both tables have been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised on this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Version 1 has no migrations to validate.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "kirby-app-database-v1", "kirby-app-database-v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These table names must match the CREATE TABLE statements so observers of either table are
    // notified. The empty maps mean there are no shadow tables and no views.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "Cart", "notifications");
  }

  @Override
  public void clearAllTables() {
    // Calling this on the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Cart`");
      _db.execSQL("DELETE FROM `notifications`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends. VACUUM is skipped while an outer
      // transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CartRoomSource cartLocalSource() {
    // The unlocked read serves the common case; the second check under the lock stops two threads
    // from both creating an instance.
    if (_cartRoomSource != null) {
      return _cartRoomSource;
    } else {
      synchronized(this) {
        if(_cartRoomSource == null) {
          _cartRoomSource = new CartRoomSource_Impl(this);
        }
        return _cartRoomSource;
      }
    }
  }

  @Override
  public NotificationRoomSource notificationLocalSource() {
    if (_notificationRoomSource != null) {
      return _notificationRoomSource;
    } else {
      synchronized(this) {
        if(_notificationRoomSource == null) {
          _notificationRoomSource = new NotificationRoomSource_Impl(this);
        }
        return _notificationRoomSource;
      }
    }
  }
}
