package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetPoiInfoTask(
    private val context: Context,
    private val mapId: Int,
    private val viewModel: MapViewModel,
    private val poiId: String
) {
    suspend fun run() {
        val poi = PoiDatabase.store.getPoi(context, mapId)
        withContext(Dispatchers.Main) {
            viewModel.errorLive.value = Pair(poiId, poi)
        }
    }
}
