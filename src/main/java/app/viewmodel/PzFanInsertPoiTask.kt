/*
 * Inserts a POI, enables redo, and posts a javascript: URL that draws the new POI as a private
 * overlay. The overlay is labelled with the name of the area whose id is 1 and placed from the
 * parsed coordinates JSON.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import app.poi.PoiConstants
import app.script.escapeForJs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PzFanInsertPoiTask(
    private val context: Context,
    private val mapId: Int,
    private val name: String,
    private val description: String,
    private val coordinates: String,
    private val image: Int,
    private val color: Int,
    private val viewModel: PZFanMapViewModel
) {
    suspend fun run() {
        // The returned row id is passed to addMyPrivateOverlay, which ties the overlay to the
        // stored POI.
        val id = PoiDatabase.store.insertPoi(context, mapId, name, description, coordinates, image, color)
        withContext(Dispatchers.Main) {
            viewModel.canRedo.value = true
            // In the raw string, "\n" reaches JavaScript as a newline escape, and replace turns it
            // into a line break. For example, name Base and description Ammo give "<area>: Base<br
            // />Ammo". The icon path joins colorPrefix, circleSize() and the iconEntries name.
            viewModel.currentUrl.value = """
                        javascript:
                var area = false;
                $.each(areas, function (k, v) {
                    if (v.id == 1) {
                        area = v;
                    }
                });
                var desc = area.name + ": " + "${name.escapeForJs()}" + "\n" + "${description.escapeForJs()}";
                var coordinate = JSON.parse('${coordinates}');
                var overlay = {
                    px: coordinate.px,
                    py: coordinate.py,
                    location: new OpenSeadragon.Point(coordinate.x, coordinate.y),
                    className: "highlight private",
                    text: desc.replace(/\n/g, "<br />"),
                    id: "overlay-private-" + coordinate.id
                };
                addMyPrivateOverlay(overlay, ${id}, "myAssetImage/image/mapcircle/${PoiConstants.instance.colorPrefix(color, image)}"+circleSize()+"/${PoiConstants.iconEntries[image].first}.png", "${name.escapeForJs()}", "${description.escapeForJs()}");
            """.trimIndent()
    }
}
}
