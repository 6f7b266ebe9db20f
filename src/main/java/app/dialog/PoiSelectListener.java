/*
 * Pans the second map screen to the chosen POI and closes the chooser dialog that MapStateObserver
 * builds around the same item list and dialog holder.
 */
package app.dialog;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;

import app.poi.FanPoiItem;
import app.poi2.OnPoiSelectListener;
import app.viewmodel.MapViewModel2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class PoiSelectListener
implements OnPoiSelectListener {
    public final Ref.ObjectRef<AlertDialog> dialogRef;
    public final ArrayList<FanPoiItem> items;
    public final PZFan2MapFragment fragment;

    public PoiSelectListener(PZFan2MapFragment pZFan2MapFragment, ArrayList<FanPoiItem> arrayList, Ref.ObjectRef<AlertDialog> dialogRef) {
        this.fragment = pZFan2MapFragment;
        this.items = arrayList;
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onPoiSelected(int position) {
        MapViewModel2 viewModel = this.fragment.mapViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
        // position indexes the same list the adapter displays, header items included.
        FanPoiItem item = this.items.get(position);
        // For an item at 120,340 the trimmed value is javascript: followed by a line reading
        // panto(120,340);.
        viewModel.mapUrl.setValue(StringsKt.trimIndent(new StringBuilder("\n                 javascript:\n                 panto(")
                .append(item.x).append(',').append(item.y).append(");\n            ").toString()));
        Dialog dialog = this.dialogRef.element;
        // The holder is filled only after show(), so a null here skips the dismiss instead of
        // failing.
        if (dialog == null) return;
        dialog.dismiss();
    }
}
