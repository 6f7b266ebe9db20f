/*
 * Confirms deletion of one POI on any of three map screens, chosen by kind: 0 for MapFragment, 1
 * for NavigatorFragment, and anything else for PZFanMapFragment. Each branch reads the host's view
 * model, the POI's cachedMapId and the overlay id. It then launches the matching delete routine on
 * a new IO-dispatched coroutine scope, so the click returns at once. The host cast, the view model
 * and cachedMapId must all be present when the button is pressed.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.quavevex.zomboidmaps.screen.MapFragment;
import com.quavevex.zomboidmaps.screen.NavigatorFragment;
import com.quavevex.zomboidmaps.screen.PZFanMapFragment;

import kotlinx.coroutines.Dispatchers;

import io.CoroutineUtils;

import app.poi.MapPoiTableModel;
import app.viewmodel.DeleteMapPoiKt;
import app.viewmodel.DeletePoiTask;
import app.viewmodel.MapViewModel;
import app.viewmodel.NavigatorViewModel;
import app.viewmodel.PZFanMapViewModel;
import app.viewmodel.PzFanDeletePoiTask;
import kotlin.jvm.internal.Intrinsics;

public final class PoiDeleteClickListener implements DialogInterface.OnClickListener {

    public final Fragment host;
    public final MapPoiTableModel poiInfo;
    public final String overlayId;
    /**
     * Must match host's runtime type, or the cast in onClick throws ClassCastException.
     */
    public final int kind;

    public PoiDeleteClickListener(Fragment host,
                           MapPoiTableModel poiInfo, String overlayId, final int kind){
        this.kind = kind;
        this.host = host;
        this.poiInfo = poiInfo;
        this.overlayId = overlayId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MapViewModel mapViewModel;
        NavigatorViewModel navigatorViewModel;
        switch (kind) {
            case 0:
                MapFragment activeFragment = (MapFragment)host;
                MapPoiTableModel poiInfo = this.poiInfo;
                String overlayId = this.overlayId;
                mapViewModel = activeFragment.mapViewModel;
                if (mapViewModel != null) {
                    // The context, view model and overlay id are captured before launch. The task
                    // uses these values rather than reading the fragment again when it runs.
                    Context context = activeFragment.requireContext();
                    Integer cachedMapId = poiInfo.cachedMapId;
                    // A POI without cachedMapId throws NullPointerException here, before any
                    // coroutine starts.
                    Intrinsics.checkNotNull(cachedMapId);
                    // Unboxed into an effectively final int so the lambda can capture it.
                    int mapId = cachedMapId;

                    CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null,
                            0, (s, c) -> new DeletePoiTask(context, mapId, mapViewModel, overlayId).run(c), 3);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                break;
            case 1:
                NavigatorFragment navigatorFragment = (NavigatorFragment)host;
                MapPoiTableModel navPoiInfo = this.poiInfo;
                String navOverlayId = this.overlayId;
                navigatorViewModel = navigatorFragment.viewModel;
                if (navigatorViewModel != null) {
                    Context context = navigatorFragment.requireContext();
                    Integer cachedMapId = navPoiInfo.cachedMapId;
                    Intrinsics.checkNotNull(cachedMapId);

                    int mapId = cachedMapId;
                    // The navigator path calls the DeleteMapPoi function directly with the
                    // continuation c, instead of building a task object.
                    CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null,
                            0, (s, c) -> DeleteMapPoiKt.DeleteMapPoi(context, mapId, navigatorViewModel, navOverlayId, c), 3);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                    throw null;
                }
                break;
            default:
                PZFanMapFragment pzFanFragment = (PZFanMapFragment)host;
                MapPoiTableModel pzPoiInfo = this.poiInfo;
                String pzOverlayId = this.overlayId;
                PZFanMapViewModel pzViewModel = pzFanFragment.mapViewModel;
                if (pzViewModel != null) {
                    Context context = pzFanFragment.requireContext();
                    Integer cachedMapId = pzPoiInfo.cachedMapId;
                    Intrinsics.checkNotNull(cachedMapId);

                    int mapId = cachedMapId;
                    // The fan-map path uses PzFanDeletePoiTask with the fan view model, following
                    // the same capture-then-launch order as kind 0.
                    CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null,
                            0, (s, c) -> new PzFanDeletePoiTask(context, mapId, pzViewModel, pzOverlayId).run(c), 3);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
                break;

        }

    }
}
