/*
 * Reads one POI by id on the caller's dispatcher and publishes it, paired with elementId, on
 * selectedPoi from Dispatchers.Main.
 */
@file:JvmName("LoadPoiInfo")

package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoadPoiInfo(
    context: Context,
    poiId: Int,
    navigator: NavigatorViewModel,
    elementId: String
) {
    val mapPOI =
        PoiDatabase.instance.getPoi(context, poiId)
    withContext(Dispatchers.Main) {
        navigator.selectedPoi.value =
            Pair(
                elementId,
                mapPOI
            )
    }
}
