package observer;

import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.poi.MapConfig;
import app.poi2.ImageAdapter;

import com.quavevex.zomboidmaps.R;

import java.util.List;

import poi.AddPoiDialog;

/**
 * One observer for two dialogs: kind 2 watches AddPoiDialog.colorChosen and shows the picked colour
 * on the colour label; kind 3 hands the icon picker's rows to its ImageAdapter.
 */
public final class LiveDataObserver implements Observer<Object> {
    public final Object target;
    public final int kind;

    public LiveDataObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 2) {
            AddPoiDialog dialog = (AddPoiDialog) target;
            if (Boolean.TRUE.equals(value) && dialog.binding != null) {
                // colorIndex is a row of R.array.colors, in the order of MapConfig.colorResIds.
                TextView label = dialog.binding.colorView;
                label.setText(label.getResources().getStringArray(R.array.colors)[dialog.colorIndex]);
                label.setTextColor(ContextCompat.getColor(label.getContext(), MapConfig.colorResIds[dialog.colorIndex]));
            }
        } else {
            ((ImageAdapter) target).submitList((List) value);
        }
    }
}
