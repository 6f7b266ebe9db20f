/*
 * A suspend function of a CoroutineScope, so a caller can launch it directly. The row is deleted
 * on the caller's dispatcher, and only the script that removes the marker is posted on Main.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import app.script.escapeForJs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes one stored POI, then removes its marker from the fan map page.
 */
class DeleteMapPoiJob(
    private val context: Context,
    private val poiId: Int,
    private val viewModel: MapViewModel2,
    private val overlayId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The delete finishes before the page is touched, so if deletePoi throws, the marker stays
        // on the page.
        PoiDatabase.store.deletePoi(context, poiId)
        withContext(Dispatchers.Main) {
            // The overlay id goes through escapeForJs because it sits inside a double-quoted JS
            // string.
            viewModel.mapUrl.value = """
                    javascript:

                       viewer.removeOverlay("${overlayId.escapeForJs()}");
                """.trimIndent()
        }
    }
}
