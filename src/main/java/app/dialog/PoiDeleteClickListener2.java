package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;

import f6.g0_2;

import io.y0_2;

import app.poi.MapPoiTableModel;
import app.viewmodel.DeleteMapPoiJob;
import app.viewmodel.MapViewModel2;

/**
 * Delete button for one POI in PZFan2MapFragment; the button index i is not used.
 */
public final class PoiDeleteClickListener2 implements DialogInterface.OnClickListener {
    public final PZFan2MapFragment fragment;
    public final MapPoiTableModel poi;
    public final String overlayId;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PZFan2MapFragment pzFragment = fragment;
        MapPoiTableModel poiInfo = poi;
        String overlayId = this.overlayId;
        int companion = PZFan2MapFragment.Companion;
        d4.e_2.e(pzFragment, "this$0");
        d4.e_2.e(poiInfo, "$poiInfo");
        d4.e_2.e(overlayId, "$overlayId");
        MapViewModel2 viewModel = pzFragment.mapViewModel;
        if (viewModel != null) {
            Context context = pzFragment.W();
            // cachedMapId must be set; the unboxing below throws if it is null, and then no delete
            // job starts.
            Integer cachedMapId = poiInfo.cachedMapId;
            d4.e_2.b(cachedMapId);
            int mapId = cachedMapId;
            // The job gets the context, the map id, the view model and the overlay id of this POI.
            y0_2.B(y0_2.c(g0_2.b), null, 0, new DeleteMapPoiJob(context, mapId, viewModel, overlayId, null), 3);
        } else {
            d4.e_2.m("mapViewModel");
            throw null;
        }
    }

    public PoiDeleteClickListener2(PZFan2MapFragment fragment, MapPoiTableModel poi, String overlayId) {
        this.fragment = fragment;
        this.poi = poi;
        this.overlayId = overlayId;
    }
}
