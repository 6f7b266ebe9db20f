/*
 * A launchable suspend function: the delete runs on the caller's dispatcher, and selectMap runs on
 * Main.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import app.poi.PoiConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes every POI of the current fan map, then reselects that map on Main so the page reloads
 * without them.
 */
class PzFanDeleteAllPoisTask(
    private val context: Context,
    private val viewModel: PZFanMapViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // For example, mapIndex 1 deletes the rows stored under PoiConstants.levelIndices[1]; if
        // deleteAllPois throws, the map is not reselected.
        PoiDatabase.store.deleteAllPois(context, PoiConstants.levelIndices[viewModel.mapIndex])
        withContext(Dispatchers.Main) {
            viewModel.selectMap(viewModel.mapIndex)
        }
    }
}
