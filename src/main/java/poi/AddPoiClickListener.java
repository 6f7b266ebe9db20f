/*
 * Click handler for the add-point dialog, with behaviour chosen by an integer type fixed at
 * construction; AddPoiDialog makes one with type 0 for its cancel button and one with type 1 for
 * its colour field.
 */
package poi;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class AddPoiClickListener implements View.OnClickListener {
  public final int type;
  public final AddPoiDialog dialog;

  public AddPoiClickListener(AddPoiDialog dialog, int type) {
    super();

    this.type = type;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    // 0 closes the dialog, any other type opens the colour picker
    switch (this.type) {
      case 0: {
        DialogFragment dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
        return;
      }
      default: {
        Fragment dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // The picker is shown on the parent fragment manager, and its choice comes back to
        // AddPoiDialog as a ColorEvent rather than a return value.
        new ColorPickerDialog().show(dialog.getParentFragmentManager(), "choose_color_dialog");
        return;
      }
    }
  }
}
