/*
 * Dialog listing the names in R.array.colors; a tap goes to ColorPickerClickListener.
 */
package poi;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.quavevex.zomboidmaps.R;

public final class ColorPickerDialog extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        Context context = this.requireContext();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        String title = this.getString(R.string.choose_color);
        builder.setTitle(title);
        // The array order fixes the indexes posted as ColorEvent, so reordering it changes what
        // stored indexes refer to.
        CharSequence[] colorArray = this.getResources().getStringArray(R.array.colors);
        builder.setItems(colorArray, new ColorPickerClickListener(this));
        return builder.create();
    }
}
