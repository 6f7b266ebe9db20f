/*
 * One-argument function handed to ImageAdapter in ImagePickerDialog; when called with a PoiImage,
 * it posts that image's value as an ImageEvent and closes the picker.
 */
package poi;

import app.poi.ImageEvent;
import app.poi.PoiImage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

public final class ImagePickerCallback extends Lambda implements Function1 {
    public final ImagePickerDialog dialog;

    public ImagePickerCallback(ImagePickerDialog dialog) {
        super(1);

        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object o) {
        // Any argument that is not a PoiImage fails this cast, and null fails the check below.
        PoiImage poiImage = (PoiImage) o;
        Intrinsics.checkNotNullParameter(poiImage, "poiImage");
        EventBus.getDefault().post(new ImageEvent(poiImage.image));
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }
}
