/*
 * Updates the add-POI dialog's preview image once an icon choice is confirmed.
 */
package app.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.Observer;

import app.poi.MapConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import poi.AddPoiDialog;

/**
 * Watches AddPoiDialog.imageChosen and shows the chosen icon (MapConfig.markerIcons[imageIndex])
 * from assets image/mapcircle/large/, as the icon picker rows do.
 */
public final class ChosenImageObserver implements Observer<Boolean> {
    public final AddPoiDialog dialog;
    public final Context context;

    public ChosenImageObserver(AddPoiDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onChanged(Boolean chosen) {
        // Only a true value acts. False, null, or a dialog whose binding is gone change nothing.
        if (!Boolean.TRUE.equals(chosen) || dialog.binding == null) {
            return;
        }
        // imageIndex must be a valid index into markerIcons. The first part of that pair names the
        // PNG file.
        String path = "image/mapcircle/large/" + MapConfig.markerIcons[dialog.imageIndex].getFirst() + ".png";
        try (InputStream stream = context.getAssets().open(path)) {
            dialog.binding.image.setImageDrawable(Drawable.createFromStream(stream, null));
        } catch (IOException e) {
            // onChanged cannot throw a checked exception, so a missing asset is rethrown
            // unchecked. The try block closes the stream either way.
            throw new UncheckedIOException(e);
        }
    }
}
