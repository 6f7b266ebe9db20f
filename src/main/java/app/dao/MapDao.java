/*
 * Declares the POI row queries: list a map's rows, fetch one row by id, insert one, and delete one
 * or all of a map.
 */
package app.dao;

import app.poi.MapPoiTableModel;

import java.util.List;

/**
 * Access to table MapPOI. MapDaoImpl is the implementation MapDatabase_Impl hands out.
 */
public interface MapDao {
    List<MapPoiTableModel> getPoisByMapId(int mapId);

    MapPoiTableModel getPoi(int id);

    long insert(MapPoiTableModel poi);

    int deletePoi(int id);

    int deleteAllPois(int mapId);
}
