package poi;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.quavevex.zomboidmaps.R;

public final class ColorPickerDialog extends DialogFragment {
    @Override
    public final Dialog g0() {
        Context context = this.W();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        String title = this.s(R.string.choose_color);
        builder.a.d = title;
        // Item order in R.array.colors defines the colour index, so reordering the array changes
        // what posted indices refer to.
        CharSequence[] colorArray = this.r().getStringArray(R.array.colors);
        builder.c(colorArray, new ColorPickerClickListener(this));
        return builder.a();
    }
}
