package com.quavevex.zomboidmaps.room;

import e2.o_2;

import app.dao.MapDao;

public abstract class MapDatabase extends o_2 {
    /**
     * Volatile, so a published instance is seen by every thread.
     */
    public static volatile MapDatabase instance;
    public static final MapDatabase.Factory factory = new MapDatabase.Factory();

    public abstract MapDao getMapDao();

    public static final class Factory {
    }
}
