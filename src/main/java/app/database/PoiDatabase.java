/*
 * Keeps one process-wide MapDatabase, opened on first use, and forwards POI inserts, lookups and
 * deletes to its MapDao. Every method takes a Context only so that the first call can open the
 * database. Once database is set, later calls ignore the context they pass.
 */
package app.database;

import android.content.Context;

import app.poi.MapPoiTableModel;

import com.quavevex.zomboidmaps.room.MapDatabase;

import java.util.List;

/**
 * The POI store the map tasks call, over MapDatabase. instance and store are one object. Every
 * method blocks on SQLite, so callers run it off the main thread.
 */
public final class PoiDatabase {
    public static final PoiDatabase instance = new PoiDatabase();
    public static final PoiDatabase store = instance;
    // The open database, shared with PageFinishedLoader, and the last list it loaded.
    public static MapDatabase database;
    public static List<MapPoiTableModel> pois;

    private PoiDatabase() {
    }

    /**
     * MapDatabase.factory.getInstance is reached only while database is null; after that the
     * cached object is returned.
     */
    private static MapDatabase open(Context context) {
        MapDatabase db = database;
        if (db == null) {
            db = MapDatabase.factory.getInstance(context);
            database = db;
        }
        return db;
    }

    // Returns the new row id, which the page uses as the overlay's id and later passes to getPOI.
    public long insertPoi(Context context, int mapId, String title, String description, String coordinate, int image, int color) {
        return open(context).getMapDao().insert(new MapPoiTableModel(mapId, title, description, coordinate, image, color));
    }

    /**
     * Returns exactly what insertPoi returns for the same arguments.
     */
    public long insert(Context context, int mapId, String title, String description, String coordinate, int image, int color) {
        return insertPoi(context, mapId, title, description, coordinate, image, color);
    }

    // The row with this id (its cachedMapId), or null if there is none.
    public MapPoiTableModel getPoi(Context context, int id) {
        return open(context).getMapDao().getPoi(id);
    }

    public void deletePoi(Context context, int id) {
        // The count of deleted rows is dropped, so deleting a missing id does nothing and reports
        // nothing.
        open(context).getMapDao().deletePoi(id);
    }

    public void deleteAllPois(Context context, int mapId) {
        // Every row whose mapId matches is removed; the count is dropped.
        open(context).getMapDao().deleteAllPois(mapId);
    }
}
