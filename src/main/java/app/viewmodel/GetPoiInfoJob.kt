/*
 * A launchable suspend function that reads the POI on the caller's dispatcher and publishes it on
 * Main.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the stored POI behind a marker the page reported, then hands it with the marker's overlay
 * id to MapEventHandler (mode 6) through selectedPoi, which shows it with a Delete button.
 */
class GetPoiInfoJob(
    private val context: Context,
    private val poiId: Int,
    private val viewModel: MapViewModel2,
    private val overlayId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If getPoi throws, selectedPoi is never set.
        val poi = PoiDatabase.store.getPoi(context, poiId)
        withContext(Dispatchers.Main) {
            // The overlay id travels with the POI so that the Delete action can remove the right
            // marker from the page.
            viewModel.selectedPoi.value = Pair(overlayId, poi)
        }
    }
}
