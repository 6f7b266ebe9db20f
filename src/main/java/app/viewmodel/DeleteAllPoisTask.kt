/*
 * Deletes all POIs stored under the current map's id, then re-selects the same map type on the
 * main thread.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import app.poi.MapConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteAllPoisTask(
    private val context: Context,
    private val viewModel: MapViewModel
) {
    suspend fun run() {
        val id = MapConfig.mapIds[viewModel.mapType]
        PoiDatabase.store.deleteAllPois(context, id)
        withContext(Dispatchers.Main) {
            // This runs only after deleteAllPois has returned.
            viewModel.selectMapType(viewModel.mapType)
        }
    }
}
