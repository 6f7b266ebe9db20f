/*
 * Loads one POI by database id and, on the main thread, publishes it as selectedPoi paired with
 * its overlay id.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetPoiInfoTask(
    private val context: Context,
    private val poiId: Int,
    private val viewModel: MapViewModel,
    private val overlayId: String
) {
    suspend fun run() {
        val poi = PoiDatabase.store.getPoi(context, poiId)
        withContext(Dispatchers.Main) {
            viewModel.selectedPoi.value = Pair(overlayId, poi)
        }
    }
}
