/*
 * Dispatches clicks by an integer action. Action 0 passes a bound image row's entry to its
 * callback, 1 asks the navigator view model to update its title, and any other action loads the
 * current map of the fan map screen. The target must be of the type its action expects, or the
 * cast fails.
 */
package app.poi2;

import android.view.View;

import app.poi.PoiImage;
import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.NavigatorViewModel;
import app.viewmodel.PZFanMapViewModel;

import com.quavevex.zomboidmaps.screen.NavigatorFragment;
import com.quavevex.zomboidmaps.screen.PZFanMapFragment;

public final class ImageClickListener implements View.OnClickListener {
    /**
     * Values other than 0 and 1 all take the default branch.
     */
    public final int action;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ImageAdapter.ImageViewHolder imageViewHolder = (ImageAdapter.ImageViewHolder) target;
                Intrinsics.checkNotNullParameter(imageViewHolder, "this$0");
                PoiImage poiImage = imageViewHolder.image;
                // An unbound row has no entry yet, so the click does nothing.
                if (poiImage != null) {
                    imageViewHolder.onClick.invoke(poiImage);
                    return;
                }
                return;
            case 1:
                NavigatorFragment navigatorFragment = (NavigatorFragment) target;
                Intrinsics.checkNotNullParameter(navigatorFragment, "this$0");
                NavigatorViewModel navigatorViewModel = navigatorFragment.viewModel;
                if (navigatorViewModel != null) {
                    navigatorViewModel.updateTitle();
                    return;
                } else {
                    // Throws Kotlin's uninitialized-property error when the fragment's view model
                    // was never set, so the throw null is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                    throw null;
                }
            default:
                PZFanMapFragment pZFanMapFragment = (PZFanMapFragment) target;
                Intrinsics.checkNotNullParameter(pZFanMapFragment, "this$0");
                PZFanMapViewModel pZFanMapViewModel = pZFanMapFragment.mapViewModel;
                if (pZFanMapViewModel != null) {
                    pZFanMapViewModel.loadCurrentMap();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                    throw null;
                }
        }
    }

    public ImageClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }
}
