/*
 * Pans the fan map to a POI chosen from a list dialog, then closes that dialog. position indexes
 * items. The item's x and y are written into the page's x and y inputs before panto() runs, all in
 * one JavaScript string set on viewModel.updater. dialogRef is read at selection time, so its
 * element can be filled in after this listener is created. A null element skips the dismiss.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

import com.quavevex.zomboidmaps.screen.PZFanMapFragment;

import java.util.ArrayList;

import app.poi.FanPoiItem;
import app.poi2.OnPoiSelectListener;
import app.viewmodel.PZFanMapViewModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class PoiListPanListener implements OnPoiSelectListener {

    public final PZFanMapFragment fragment;
    public final ArrayList<FanPoiItem> items;
    public final Ref.ObjectRef<AlertDialog> dialogRef;

    public PoiListPanListener(PZFanMapFragment fragment,
                       ArrayList<FanPoiItem> items,
                       Ref.ObjectRef<AlertDialog> dialogRef){
        this.fragment = fragment;
        this.items = items;
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onPoiSelected(int position) {
        PZFanMapViewModel viewModel = this.fragment.mapViewModel;
        if (viewModel != null) {
            // position must be a valid index into items, or get throws IndexOutOfBoundsException.
            FanPoiItem poiItem = this.items.get(position);
            final FanPoiItem item = poiItem;

            // x and y go in as quoted strings. For example, x=120 and y=45 set the inputs to "120"
            // and "45" before panto() is called.
            viewModel.updater.setValue(StringsKt.trimIndent("\n                 javascript:\n                 document.getElementById(\"x\").value = \""
                    + item.x + "\";\n                 document.getElementById(\"y\").value = \"" + item.y
                    + "\";\n                 panto();\n            "));
            AlertDialog poiListDialog = this.dialogRef.element;
            if (poiListDialog != null) {
                poiListDialog.dismiss();
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
            throw null;
        }
    }
}
