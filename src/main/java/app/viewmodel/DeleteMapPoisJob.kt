/*
 * A launchable suspend function: the delete runs on the caller's dispatcher, and only the reselect
 * switches to Main.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import app.poi.PoiConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes every POI stored for the selected fan map, then loads that map again.
 */
class DeleteMapPoisJob(
    private val context: Context,
    private val viewModel: MapViewModel2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Rows are matched by level index, not by the raw map index; for example, selectedMap 2
        // deletes the rows of PoiConstants.levelIndices[2].
        PoiDatabase.store.deleteAllPois(context, PoiConstants.levelIndices[viewModel.selectedMap])
        withContext(Dispatchers.Main) {
            viewModel.selectMap(viewModel.selectedMap)
        }
    }
}
