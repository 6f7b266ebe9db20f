/*
 * Deletes every stored POI of the navigator's current map, then on Dispatchers.Main calls
 * selectMap again with the unchanged mapType.
 */
@file:JvmName("DeleteMapPois")

package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import app.poi.MapConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DeleteMapPois(context: Context, navigator: NavigatorViewModel) {
    PoiDatabase.instance.deleteAllPois(context, MapConfig.mapIds[navigator.mapType])
    withContext(Dispatchers.Main) {
        navigator.selectMap(navigator.mapType)
    }
}
