package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.poi.MapPoiTableModel;

import com.quavevex.zomboidmaps.room.MapDatabase;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 7 job 3: POI storage through PoiDatabase, as the map tasks call it, on SQLite. */
@RunWith(RobolectricTestRunner.class)
public class PoiDatabaseTest {
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        MapDatabase.instance = null;
        PoiDatabase.database = null;
    }

    @After
    public void close() throws Exception {
        if (MapDatabase.instance != null) off(() -> { MapDatabase.instance.close(); return null; });
        MapDatabase.instance = null;
        PoiDatabase.database = null;
        io.shutdown();
    }

    @Test
    public void poisAreStoredReadBackAndDeletedOneByOneOrPerMap() throws Exception {
        long home = off(() -> PoiDatabase.instance.insertPoi(context, 1, "Home", "base", "{\"px\":1.5}", 3, 2));
        long shop = off(() -> PoiDatabase.instance.insert(context, 1, "Shop", "", "{}", 0, 1));
        long farm = off(() -> PoiDatabase.store.insertPoi(context, 2, "Farm", "crops", "{}", 5, 0));
        MapDatabase built = MapDatabase.instance;

        MapPoiTableModel read = off(() -> PoiDatabase.store.getPoi(context, (int) home));
        assertEquals(new MapPoiTableModel(1, "Home", "base", "{\"px\":1.5}", 3, 2), read);
        assertEquals(Integer.valueOf((int) home), read.cachedMapId);
        assertEquals(2, rows(1).size());

        off(() -> { PoiDatabase.store.deletePoi(context, (int) home); return null; });
        assertNull(off(() -> PoiDatabase.store.getPoi(context, (int) home)));
        assertEquals(Integer.valueOf((int) shop), rows(1).get(0).cachedMapId);

        off(() -> { PoiDatabase.store.deleteAllPois(context, 1); return null; });
        assertTrue(rows(1).isEmpty());
        assertEquals(Integer.valueOf((int) farm), rows(2).get(0).cachedMapId);
        assertSame(built, MapDatabase.instance);
        assertSame(built, PoiDatabase.database);
    }

    @Test
    public void aDatabaseFileWithAnotherMapPoiSchemaIsRejected() throws Exception {
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("MAP_DATABASE"), null);
        file.execSQL("CREATE TABLE MapPOI (mapId INTEGER NOT NULL, title TEXT NOT NULL, id INTEGER PRIMARY KEY)");
        file.close();
        try {
            off(() -> PoiDatabase.store.getPoi(context, 1));
            fail("schema not validated");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
            assertTrue(e.getCause().getMessage().contains("MapPOI"));
        }
    }

    private List<MapPoiTableModel> rows(int mapId) throws Exception {
        return off(() -> MapDatabase.instance.mapDao().getPoisByMapId(mapId));
    }

    /** Room refuses the main thread, so storage runs on a worker as the tasks' IO dispatcher does. */
    private <T> T off(Callable<T> work) throws Exception {
        return io.submit(work).get();
    }
}
