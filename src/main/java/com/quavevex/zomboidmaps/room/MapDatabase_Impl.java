/*
 * Gives Room the concrete MapDatabase. createOpenHelper builds an open helper whose delegate
 * creates, checks and drops the single MapPOI table at schema version 1. The identity hash written
 * to room_master_table is compared on each open to detect a changed schema. The invalidation
 * tracker watches only MapPOI, and getMapDao lazily creates one shared MapDaoImpl.
 */
package com.quavevex.zomboidmaps.room;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.MapDao;
import app.dao.MapDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MapDatabase_Impl extends MapDatabase {
    /**
     * Read without a lock in getMapDao, so it must stay volatile. It is written only inside the
     * synchronized block and stays null until the first call.
     */
    public volatile MapDaoImpl mapDao;

    @Override // e2.o_2
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Room compares version 1 with the stored database version to decide whether migrations,
        // or MapDatabase's destructive fallback, must run.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override // e2.p_2.a_2
            public final void dropAllTables(SupportSQLiteDatabase db) {
                // Only MapPOI is dropped. Registered callbacks are then told about the destructive
                // migration.
                db.execSQL("DROP TABLE IF EXISTS `MapPOI`");
                // mCallbacks is null when no callback was added to the builder, hence the guard
                // here and in the other hooks.
                if (MapDatabase_Impl.this.mCallbacks != null) {
                    int size = MapDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        MapDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override // e2.p_2.a_2
            public final void onCreate(SupportSQLiteDatabase db) {
                if (MapDatabase_Impl.this.mCallbacks != null) {
                    int size = MapDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        MapDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override // e2.p_2.a_2
            public final void onOpen(SupportSQLiteDatabase db) {
                // Records the open connection and sets up change tracking on it before any onOpen
                // callback runs.
                MapDatabase_Impl.this.mDatabase = db;
                MapDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (MapDatabase_Impl.this.mCallbacks != null) {
                    int size = MapDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        MapDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override // e2.p_2.a_2
            public final void createAllTables(SupportSQLiteDatabase db) {
                // id is the only nullable column. With AUTOINCREMENT, SQLite assigns a new id when
                // a row is inserted with a null id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MapPOI` (`mapId` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `coordinate` TEXT NOT NULL, `image` INTEGER NOT NULL, `color` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Fixed row 42 holds the hash, and INSERT OR REPLACE keeps it to a single row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9f799f95dc6f5f54177d1b61ca45a4e7')");
            }

            @Override // e2.p_2.a_2
            public final void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // e2.p_2.a_2
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the expected MapPOI schema with the one found in the database
            @Override // e2.p_2.a_2
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Sized for the seven MapPOI columns.
                HashMap hashMap = new HashMap(7);
                // The arguments are name, type, notNull and primary-key position (0 means not in
                // the key), with no default; the final 1 marks the column as coming from the
                // entity.
                hashMap.put("mapId", new TableInfo.Column("mapId", "INTEGER", true, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                hashMap.put("coordinate", new TableInfo.Column("coordinate", "TEXT", true, 0, null, 1));
                hashMap.put("image", new TableInfo.Column("image", "INTEGER", true, 0, null, 1));
                hashMap.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
                // notNull false with key position 1 matches the INTEGER PRIMARY KEY column created
                // above.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                // The empty sets mean no foreign keys or indices are expected, so any extra one
                // found makes the comparison fail.
                TableInfo expected = new TableInfo("MapPOI", hashMap, new HashSet(0), new HashSet(0));
                TableInfo found = TableInfo.read(db, "MapPOI");
                if (expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // A false result makes Room fail the open with this message, which lists both
                // schemas.
                return new RoomOpenHelper.ValidationResult(false, "MapPOI(com.quavevex.zomboidmaps.model.MapPOITableModel).\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }, "9f799f95dc6f5f54177d1b61ca45a4e7", "e9b2367a134357e0f09befdfe6161e01");
        Context context = config.context;
        String name = config.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Configuration configuration = new SupportSQLiteOpenHelper.Configuration(context, name, openHelper, false, false);
        // The factory set on the builder creates the actual SQLite helper.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override // e2.o_2
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // MapDao needs no type converters.
        map.put(MapDao.class, Collections.emptyList());
        return map;
    }

    @Override // e2.o_2
    public final InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so only MapPOI changes are reported.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "MapPOI");
    }

    @Override // e2.o_2
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        // No auto-migrations exist, so schema changes rely on the builder's destructive fallback.
        return Arrays.asList(new Migration[0]);
    }

    @Override // e2.o_2
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    // Empties MapPOI in one transaction, as Room's generated code does.
    @Override
    public final void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete fails, endTransaction in the finally block rolls back, because
            // setTransactionSuccessful was never reached.
            super.beginTransaction();
            db.execSQL("DELETE FROM `MapPOI`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Moves write-ahead-log contents into the main file; the cursor is closed at once
            // because its result is unused.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.quavevex.zomboidmaps.room.MapDatabase
    public final MapDao getMapDao() {
        MapDaoImpl mapDaoImpl;
        // Fast path without locking once the DAO exists.
        if (this.mapDao != null) {
            return this.mapDao;
        }
        synchronized (this) {
            if (this.mapDao == null) {
                this.mapDao = new MapDaoImpl(this);
            }
            // Read under the lock, so a DAO created by another thread is returned rather than a
            // second one.
            mapDaoImpl = this.mapDao;
        }
        return mapDaoImpl;
    }
}
