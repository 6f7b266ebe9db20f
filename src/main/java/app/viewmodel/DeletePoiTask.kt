/*
 * Deletes one stored POI by its database id, then posts a javascript: URL that removes the
 * matching overlay from the viewer.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeletePoiTask(
    private val context: Context,
    private val poiId: Int,
    private val viewModel: MapViewModel,
    private val overlayId: String
) {
    suspend fun run() {
        PoiDatabase.store.deletePoi(context, poiId)
        withContext(Dispatchers.Main) {
            // This is posted only after deletePoi returns, so the overlay is removed after the
            // stored row is gone.
            viewModel.titleLive.value = """
                    javascript:

                       viewer.removeOverlay("$overlayId");
                """.trimIndent()
        }
    }
}
