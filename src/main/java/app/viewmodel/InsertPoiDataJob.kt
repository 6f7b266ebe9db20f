/*
 * A launchable suspend function that runs the insert on the caller's dispatcher, then sets two
 * LiveData values on Main. The drawing script reuses the caller's coordinate JSON and the returned
 * row id, so the marker on the page carries the database id.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import app.script.escapeForJs
import app.poi.PoiConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores a POI the user placed on the fan map page, then tells the activity (showError, observed
 * by MapEventHandler mode 5) and draws the marker with the new row id, which the page hands back
 * through JSBridge.getPOI when the marker is tapped.
 */
class InsertPoiDataJob(
    private val context: Context,
    private val mapId: Int,
    private val name: String,
    private val description: String,
    private val coordinate: String,
    private val image: Int,
    private val color: Int,
    private val viewModel: MapViewModel2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The returned id is placed in the script as a bare number, which the page later reports
        // back for this marker.
        val id = PoiDatabase.store.insertPoi(context, mapId, name, description, coordinate, image, color)
        withContext(Dispatchers.Main) {
            // showError is set before mapUrl, so its observer hears of the save before the marker
            // script is posted.
            viewModel.showError.value = true
            // In this raw string ${"$"} yields a literal $ for jQuery's $.each. The script takes
            // the name of the entry of areas whose id is 1 as the label prefix, parses the
            // coordinate JSON from a single-quoted literal, and names the overlay
            // "overlay-private-" plus the coordinate's id. image indexes PoiConstants.iconEntries,
            // and the first element of that entry names the icon file, whose folder also takes
            // colorPrefix(color, image) and the page's circleSize().
            viewModel.mapUrl.value = """
                        javascript:
                var area = false;
                ${"$"}.each(areas, function (k, v) {
                    if (v.id == 1) {
                        area = v;
                    }
                });
                var desc = area.name + ": " + "${name.escapeForJs()}" + "\n" + "${description.escapeForJs()}";
                var coordinate = JSON.parse('${coordinate.escapeForJs()}');
                var overlay = {
                    px: coordinate.px,
                    py: coordinate.py,
                    location: new OpenSeadragon.Point(coordinate.x, coordinate.y),
                    className: "highlight private",
                    text: desc.replace(/\n/g, "<br />"),
                    id: "overlay-private-" + coordinate.id
                };
                addMyPrivateOverlay(overlay, $id, "myAssetImage/image/mapcircle/${PoiConstants.instance.colorPrefix(color, image)}"+circleSize()+"/${PoiConstants.iconEntries[image].first}.png", "${name.escapeForJs()}", "${description.escapeForJs()}");
            """.trimIndent()
        }
    }
}

