/*
 * One-argument function handed to PoiAdapter; when called with a point row, it posts a
 * MainPoiEvent carrying the whole MainPoi and closes PoiPickerDialog.
 */
package poi;

import app.poi.MainPoi;
import app.poi.MainPoiEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

public final class PoiSelectCallback extends Lambda implements Function1 {
    public final PoiPickerDialog dialog;

    public PoiSelectCallback(PoiPickerDialog dialog) {
        super(1);

        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object o) {
        MainPoi mainPoi = (MainPoi) o;
        Intrinsics.checkNotNullParameter(mainPoi, "poi");
        // group headers are not selectable
        if (!mainPoi.isGroup) {
            EventBus.getDefault().post(new MainPoiEvent(mainPoi));
            this.dialog.dismiss();
        }

        // Header taps fall through to here and leave the dialog open; Unit is returned because
        // Function1 needs a value.
        return Unit.INSTANCE;
    }
}
