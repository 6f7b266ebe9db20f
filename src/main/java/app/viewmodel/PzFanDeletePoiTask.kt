/*
 * Called through run, which suspends until both the delete and the page update are done.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes the POI row, then removes its overlay from the page on Main.
 */
class PzFanDeletePoiTask(
    private val context: Context,
    private val poiId: Int,
    private val viewModel: PZFanMapViewModel,
    private val overlayId: String
) {
    suspend fun run() {
        // The delete finishes before the switch to Main, so a failure here leaves the overlay on
        // the page.
        PoiDatabase.store.deletePoi(context, poiId)
        withContext(Dispatchers.Main) {
            // removeOverlay takes the page's overlay id, not the database id used for the delete.
            viewModel.currentUrl.value = """
                    javascript:

                       viewer.removeOverlay("$overlayId");
                """.trimIndent()
        }
    }
}
