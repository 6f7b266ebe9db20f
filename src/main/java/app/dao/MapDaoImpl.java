/*
 * Implements MapDao over a RoomDatabase, turning MapPOI rows into MapPoiTableModel objects and
 * back. The constructor prepares one insertion adapter and two reusable delete statements. insert
 * and both deletes each run inside their own transaction, and the two reads share read, which maps
 * the columns by name. A model's cachedMapId is written to and read from the id column. Every
 * public method first asserts that no suspending transaction is open, as Room's blocking calls
 * require.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.poi.MapPoiTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * MapDao over table MapPOI, written as Room's generated DAOs are. Every value is bound as a
 * parameter. cachedMapId carries the id column.
 */
public final class MapDaoImpl implements MapDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter<MapPoiTableModel> insertionAdapter;
    public final SharedSQLiteStatement deletePoiStatement;
    public final SharedSQLiteStatement deleteAllPoisStatement;

    public MapDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<MapPoiTableModel>(db) {
            @Override
            protected String createQuery() {
                // With OR ABORT a constraint conflict fails the statement and insertAndReturnId
                // throws, so insert never marks its transaction successful and the row is not
                // kept.
                return "INSERT OR ABORT INTO `MapPOI` (`mapId`,`title`,`description`,`coordinate`,`image`,`color`,`id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MapPoiTableModel poi) {
                // Placeholders are numbered from 1 and must follow the column order written in
                // createQuery above.
                statement.bindLong(1, poi.mapId);
                statement.bindString(2, poi.title);
                statement.bindString(3, poi.description);
                statement.bindString(4, poi.coordinate);
                statement.bindLong(5, poi.image);
                statement.bindLong(6, poi.color);
                // cachedMapId is an Integer, so a null value binds SQL NULL instead of failing on
                // unboxing.
                if (poi.cachedMapId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, poi.cachedMapId);
                }
            }
        };
        this.deletePoiStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM MapPOI WHERE id = ?";
            }
        };
        this.deleteAllPoisStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM MapPOI WHERE mapId = ?";
            }
        };
    }

    @Override
    public long insert(MapPoiTableModel poi) {
        db.assertNotSuspendingTransaction();
        // The transaction is marked successful only after the insert returns; if the insert
        // throws, endTransaction in the finally block rolls it back.
        db.beginTransaction();
        try {
            long id = insertionAdapter.insertAndReturnId(poi);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int deletePoi(int id) {
        return delete(deletePoiStatement, id);
    }

    @Override
    public int deleteAllPois(int mapId) {
        return delete(deleteAllPoisStatement, mapId);
    }

    /**
     * Shared body of both deletes: the one placeholder takes the row id or the map id. The result
     * is the number of rows removed, 0 when nothing matches. The outer finally hands the statement
     * back to its SharedSQLiteStatement even when the transaction throws.
     */
    private int delete(SharedSQLiteStatement shared, int value) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = shared.acquire();
        statement.bindLong(1, value);
        try {
            db.beginTransaction();
            try {
                int count = statement.executeUpdateDelete();
                db.setTransactionSuccessful();
                return count;
            } finally {
                db.endTransaction();
            }
        } finally {
            shared.release(statement);
        }
    }

    @Override
    public List<MapPoiTableModel> getPoisByMapId(int mapId) {
        // The query comes from Room's pool with one argument slot; read releases it when done.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM MapPOI WHERE mapId = ?", 1);
        query.bindLong(1, mapId);
        return read(query);
    }

    @Override
    public MapPoiTableModel getPoi(int id) {
        // LIMIT 1 keeps read's list at zero or one row, so an unknown id gives null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM MapPOI WHERE id = ? LIMIT 1", 1);
        query.bindLong(1, id);
        List<MapPoiTableModel> rows = read(query);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<MapPoiTableModel> read(RoomSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        // No cursor copy is made and no cancellation signal is passed.
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Column indexes are looked up once, before any row is read; a missing column throws
            // here.
            int mapIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mapId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int coordinateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coordinate");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image");
            int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            List<MapPoiTableModel> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor takes no id, so the id column is copied into cachedMapId on the
                // next line.
                MapPoiTableModel poi = new MapPoiTableModel(cursor.getInt(mapIdIndex), cursor.getString(titleIndex),
                        cursor.getString(descriptionIndex), cursor.getString(coordinateIndex),
                        cursor.getInt(imageIndex), cursor.getInt(colorIndex));
                // getInt would read NULL as 0, so isNull keeps a NULL id as null.
                poi.cachedMapId = cursor.isNull(idIndex) ? null : cursor.getInt(idIndex);
                rows.add(poi);
            }
            return rows;
        } finally {
            // Both the cursor and the pooled query are released even when mapping a row throws.
            cursor.close();
            query.release();
        }
    }
}
