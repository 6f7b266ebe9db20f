/*
 * Deletes one POI when its dialog button is pressed, by launching DeleteMapPoiJob on an IO
 * coroutine scope so the database work runs off the main thread. The listener keeps the fragment,
 * the POI row and its overlay id from construction. onClick reads the fragment's mapViewModel only
 * at click time and throws if that was never set.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;

import kotlinx.coroutines.Dispatchers;

import io.CoroutineUtils;

import app.poi.MapPoiTableModel;
import app.viewmodel.DeleteMapPoiJob;
import app.viewmodel.MapViewModel2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Delete button for one POI in PZFan2MapFragment; the button index i is not used.
 */
public final class PZFan2PoiDeleteClickListener implements DialogInterface.OnClickListener {
    public final PZFan2MapFragment fragment;
    public final MapPoiTableModel poi;
    public final String overlayId;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PZFan2MapFragment pzFragment = fragment;
        MapPoiTableModel poiInfo = poi;
        String overlayId = this.overlayId;
        MapViewModel2 viewModel = pzFragment.mapViewModel;
        if (viewModel != null) {
            Context context = pzFragment.requireContext();
            // cachedMapId must be set; the unboxing below throws if it is null, and then no delete
            // job starts.
            Integer cachedMapId = poiInfo.cachedMapId;
            // The value passed on as mapId is cachedMapId, which MapDaoImpl fills from the id
            // column, so the job receives the row id rather than the row's mapId.
            Intrinsics.checkNotNull(cachedMapId);
            int mapId = cachedMapId;
            // The job gets the context, the map id, the view model and the overlay id of this POI.
            CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, new DeleteMapPoiJob(context, mapId, viewModel, overlayId), 3);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            // throwUninitializedPropertyAccessException always throws, so this line is never
            // reached and only closes the branch for the compiler.
            throw null;
        }
    }

    public PZFan2PoiDeleteClickListener(PZFan2MapFragment fragment, MapPoiTableModel poi, String overlayId) {
        this.fragment = fragment;
        this.poi = poi;
        this.overlayId = overlayId;
    }
}
