package com.quavevex.zomboidmaps.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.dao.MapDao;

public abstract class MapDatabase extends RoomDatabase {
    /**
     * Volatile, so a published instance is seen by every thread.
     */
    public static volatile MapDatabase instance;
    public static final MapDatabase.Factory factory = new MapDatabase.Factory();

    public abstract MapDao getMapDao();

    // The name PageFinishedLoader calls.
    public MapDao mapDao() {
        return getMapDao();
    }

    public static final class Factory {
        // Builds the one "MAP_DATABASE" on first use; fallbackToDestructiveMigration drops stored
        // data when the schema version changes without a migration.
        public final MapDatabase getInstance(Context context) {
            MapDatabase database = instance;
            if (database != null) {
                return database;
            }
            synchronized (this) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), MapDatabase.class, "MAP_DATABASE")
                            .fallbackToDestructiveMigration().build();
                }
                return instance;
            }
        }
    }
}
