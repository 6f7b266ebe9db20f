/*
 * Deletes one stored POI by id, then on Dispatchers.Main publishes a javascript: call that removes
 * the matching viewer overlay through navigator.titleText.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DeleteMapPoi(
    context: Context,
    poiId: Int,
    navigator: NavigatorViewModel,
    elementId: String
) {
    // The database delete runs first on the caller's dispatcher, so the overlay is removed only
    // after it returns without throwing.
    PoiDatabase.instance.deletePoi(
        context,
        poiId
    )
    withContext(Dispatchers.Main) {
        navigator.titleText.value =
            """
                    javascript:

                       viewer.removeOverlay("${elementId.escapeJsLiteral()}");
                """.trimIndent()
    }
}

// Escapes a value for use inside a quoted JavaScript string literal.
private fun String.escapeJsLiteral(): String =
    replace("\\", "\\\\")
        .replace("\"", "\\\"")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
