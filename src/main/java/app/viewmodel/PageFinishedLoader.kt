/*
 * Ensures there is one shared Room MapDatabase, hands it and the current map's POIs to
 * PoiDatabase's static fields, and builds index-aligned per-POI arrays for
 * ScriptBuilder.buildOverlays.
 */
package app.viewmodel

import android.app.Application
import androidx.room.Room
import app.database.PoiDatabase
import app.poi.MapConfig
import app.script.ScriptBuilder
import com.quavevex.zomboidmaps.room.MapDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Appends overlay script for the stored POIs of the current map to sender, then sets it on Main.
 */
suspend fun PageFinishedLoader(viewModel: MapViewModel, sender: String) {
    var script = sender
    val mapId = MapConfig.mapIds[viewModel.mapType]
    // When instance is null, the database is built under a lock on MapDatabase.factory and stored.
    // Destructive fallback discards stored data when the schema version changes without a
    // migration.
    val database = MapDatabase.instance ?: synchronized(MapDatabase.factory) {
        MapDatabase.instance = Room.databaseBuilder(
            viewModel.getApplication<Application>(),
            MapDatabase::class.java, "MAP_DATABASE"
        ).fallbackToDestructiveMigration().build()
        MapDatabase.instance!!
    }
    PoiDatabase.database = database
    // Room rejects main-thread queries unless the builder allows them, so callers must run this
    // off Main.
    val pois = database.mapDao().getPoisByMapId(mapId)
    PoiDatabase.pois = pois
    // With null or no POIs, script stays equal to sender.
    if (pois != null && pois.size > 0) {
        val poiLength = pois.size
        val coordinates = Array(poiLength) { pois[it].coordinate }
        val titles = Array(poiLength) { pois[it].title }
        val descriptions = Array(poiLength) { pois[it].description }
        val color =
            Array(poiLength) {
                MapConfig.instance.colorPrefix(
                    pois[it].color,
                    pois[it].image
                )
            }
        val imageURLs =
            Array(poiLength) { MapConfig.markerIcons[pois[it].image] }
        // Any POI with a null cachedMapId throws here.
        val cachedMapIds =
            Array(poiLength) { pois[it].cachedMapId!! }
        script += ScriptBuilder.buildOverlays(
            cachedMapIds,
            coordinates,
            titles,
            descriptions,
            color,
            imageURLs
        )
    }
    withContext(Dispatchers.Main) {
        viewModel.titleLive.value = script
        // Both flags are cleared only after titleLive is set.
        viewModel.mapReady = false
        viewModel.loadingStarted = false
    }

}
