/*
 * Posts the tapped colour's position as a ColorEvent, which AddPoiDialog stores as colorIndex,
 * then closes the picker.
 */
package poi;

import android.content.DialogInterface;

import app.poi.ColorEvent;

import org.greenrobot.eventbus.EventBus;

public final class ColorPickerClickListener implements DialogInterface.OnClickListener {
    public final ColorPickerDialog dialog;

    public ColorPickerClickListener(ColorPickerDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is the zero-based item position, e.g. 2 for the third colour.
        EventBus.getDefault().post(new ColorEvent(which));
        this.dialog.dismiss();
    }
}
