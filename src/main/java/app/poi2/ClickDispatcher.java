/*
 * Routes clicks from several screens through one listener class. The integer action picks what
 * kind of object the target is, and each branch casts the target and calls into its callback or
 * view model. Action 0 forwards a bound point of interest from a list row. Actions 1 and the
 * default set a flag and reload a map, and action 2 injects a POI script and hides the POI button
 * on the navigator screen. The action and the target must match, or the cast throws a
 * ClassCastException.
 */
package app.poi2;

import android.view.View;

import app.poi.MainPoi;
import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavigatorViewModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quavevex.zomboidmaps.screen.MapFragment;
import com.quavevex.zomboidmaps.screen.NavigatorFragment;
import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;

import io.FragmentNavigatorBinding;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0, 1 or 2 takes the default branch.
     */
    public final int action;
    /**
     * Cast by onClick to the type the action expects; a null target passes the cast but then fails
     * the not-null check.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Passed to injectPoiScript: it stays true when the map index is 1 and becomes false when
        // it is 2.
        boolean hidePoiButton = true;
        switch (action) {
            case 0:
                PoiAdapter.PoiViewHolder holder = (PoiAdapter.PoiViewHolder) target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                MainPoi poi = holder.poi;
                // A row clicked before it was ever bound has no point of interest, so the click is
                // ignored.
                if (poi != null) {
                    holder.onClick.invoke(poi);
                    return;
                }
                return;
            case 1:
                MapFragment mapFragment = (MapFragment) target;
                Intrinsics.checkNotNullParameter(mapFragment, "this$0");
                MapViewModel mapViewModel = mapFragment.mapViewModel;
                if (mapViewModel != null) {
                    mapViewModel.overlayReady = true;
                    mapViewModel.reloadMap();
                    return;
                } else {
                    // Throws Kotlin's uninitialized-property error, so the throw null after it is
                    // never reached; the same pattern recurs below.
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }

            case 2:

                NavigatorFragment navigatorFragment = (NavigatorFragment) target;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                NavigatorViewModel navigatorViewModel = navigatorFragment.viewModel;

                if (navigatorViewModel != null) {
                    Integer num = navigatorViewModel.mapIndexLive.getValue();
                    NavigatorViewModel navigatorViewModel2;

                    // Map index 1 reaches the shared tail with the flag true and index 2 reaches
                    // it with the flag false. A null or any other index returns without injecting
                    // or hiding anything.
                    if (!((num != null) && num == 1)) {
                        NavigatorViewModel navigatorViewModel3 = navigatorFragment.viewModel;

                        if (navigatorViewModel3 != null) {
                            Integer num2 = navigatorViewModel3.mapIndexLive.getValue();
                            if (!((num2 == null) || num2 != 2)) {
                                navigatorViewModel2 = navigatorFragment.viewModel;
                                if (navigatorViewModel2 != null) {
                                    hidePoiButton = false;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                                    throw null;
                                }
                            } else return;

                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                            throw null;
                        }

                    } else {
                        navigatorViewModel2 = navigatorFragment.viewModel;
                        if (navigatorViewModel2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                            throw null;
                        }
                    }

                    navigatorViewModel2.injectPoiScript(hidePoiButton);
                    FragmentNavigatorBinding binding = navigatorFragment.binding;
                    // The binding must be non-null here. In both handled cases the POI button is
                    // then set to View.GONE (8).
                    Intrinsics.checkNotNull(binding);
                    ((FloatingActionButton) binding.poiButton).setVisibility(8);
                    return;

                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                    throw null;
                }

            default:
                PZFan2MapFragment pZFan2MapFragment = (PZFan2MapFragment) target;
                Intrinsics.checkNotNullParameter(pZFan2MapFragment, "this$0");
                MapViewModel2 mapViewModel2 = pZFan2MapFragment.mapViewModel;
                if (mapViewModel2 != null) {
                    // Same reload as action 1, but on the second map view model, whose flag is
                    // mapLoaded rather than overlayReady.
                    mapViewModel2.mapLoaded = true;
                    mapViewModel2.reloadMap();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
        }
    }

    public ClickDispatcher(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }
}
