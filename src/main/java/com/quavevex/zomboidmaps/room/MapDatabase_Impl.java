package com.quavevex.zomboidmaps.room;

import android.content.Context;

import e2.e_2;
import e2.j_2;
import e2.p_2;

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
    public volatile MapDaoImpl mapDao;

    @Override // e2.o_2
    public final i2.b_2 e(e_2 config) {
        p_2 openHelper = new p_2(config, new p_2.a_2(1) {
            @Override // e2.p_2.a_2
            public final void b(i2.a_2 db) {
                ((j2.a_2) db).l("DROP TABLE IF EXISTS `MapPOI`");
                if (MapDatabase_Impl.this.g != null) {
                    int size = MapDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(MapDatabase_Impl.this.g.get(i));
                    }
                }
            }

            @Override // e2.p_2.a_2
            public final void c() {
                if (MapDatabase_Impl.this.g != null) {
                    int size = MapDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(MapDatabase_Impl.this.g.get(i));
                    }
                }
            }

            @Override // e2.p_2.a_2
            public final void d(i2.a_2 db) {
                // The handle is stored before l(db) and the callbacks in g see it.
                MapDatabase_Impl.this.a = db;
                MapDatabase_Impl.this.l(db);
                if (MapDatabase_Impl.this.g != null) {
                    int size = MapDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        MapDatabase_Impl.this.g.get(i).a(db);
                    }
                }
            }

            @Override // e2.p_2.a_2
            public final void a(i2.a_2 db) {
                j2.a_2 database = (j2.a_2) db;
                // id is the only nullable column, so SQLite assigns it on insert when it is null.
                database.l("CREATE TABLE IF NOT EXISTS `MapPOI` (`mapId` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `coordinate` TEXT NOT NULL, `image` INTEGER NOT NULL, `color` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                database.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash is the first string passed to p_2 below; change both together whenever
                // the schema changes.
                database.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9f799f95dc6f5f54177d1b61ca45a4e7')");
            }

            @Override // e2.p_2.a_2
            public final void e() {
            }

            @Override // e2.p_2.a_2
            public final void f(i2.a_2 db) {
                g2.c_2.a(db);
            }

            // Compares the expected MapPOI schema with the one found in the database
            @Override // e2.p_2.a_2
            public final p_2.b_2 g(i2.a_2 db) {
                // There are seven entries for seven columns. Each must mirror the CREATE statement
                // above, or validation fails. Only id is nullable and has primary-key position 1.
                HashMap hashMap = new HashMap(7);
                hashMap.put("mapId", new g2.d.a_2("mapId", "INTEGER", true, 0, null, 1));
                hashMap.put("title", new g2.d.a_2("title", "TEXT", true, 0, null, 1));
                hashMap.put("description", new g2.d.a_2("description", "TEXT", true, 0, null, 1));
                hashMap.put("coordinate", new g2.d.a_2("coordinate", "TEXT", true, 0, null, 1));
                hashMap.put("image", new g2.d.a_2("image", "INTEGER", true, 0, null, 1));
                hashMap.put("color", new g2.d.a_2("color", "INTEGER", true, 0, null, 1));
                hashMap.put("id", new g2.d.a_2("id", "INTEGER", false, 1, null, 1));
                g2.d expected = new g2.d("MapPOI", hashMap, new HashSet(0), new HashSet(0));
                g2.d found = g2.d.a(db, "MapPOI");
                if (expected.equals(found)) {
                    return new p_2.b_2(true, null);
                }
                // Both schemas are printed so the differing column can be read off directly.
                return new p_2.b_2(false, "MapPOI(com.quavevex.zomboidmaps.model.MapPOITableModel).\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }, "9f799f95dc6f5f54177d1b61ca45a4e7", "e9b2367a134357e0f09befdfe6161e01");
        Context context = config.b;
        String name = config.c;
        // This check runs after openHelper is built, so a null context surfaces only here, with
        // this message.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        i2.b_2.b_3 configuration = new i2.b_2.b_3(context, name, openHelper, false);
        return config.a.a(configuration);
    }

    @Override // e2.o_2
    public final Map<Class<?>, List<Class<?>>> h() {
        HashMap map = new HashMap();
        map.put(MapDao.class, Collections.emptyList());
        return map;
    }

    @Override // e2.o_2
    public final j_2 d() {
        return new j_2(this, new HashMap(0), new HashMap(0), "MapPOI");
    }

    @Override // e2.o_2
    public final List f() {
        return Arrays.asList(new f2.b_2[0]);
    }

    @Override // e2.o_2
    public final Set<Class<? extends f2.a_2>> g() {
        return new HashSet();
    }

    @Override // com.quavevex.zomboidmaps.room.MapDatabase
    public final MapDao getMapDao() {
        MapDaoImpl mapDaoImpl;
        // The volatile field lets this unlocked read skip locking once the DAO exists. The second
        // check inside the lock stops two threads from each creating a MapDaoImpl.
        if (this.mapDao != null) {
            return this.mapDao;
        }
        synchronized (this) {
            if (this.mapDao == null) {
                this.mapDao = new MapDaoImpl(this);
            }
            mapDaoImpl = this.mapDao;
        }
        return mapDaoImpl;
    }
}
