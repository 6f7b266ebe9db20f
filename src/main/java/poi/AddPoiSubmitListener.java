/*
 * Click handler for the add-point dialog's OK button (type 0) and image view (type 1): OK packs
 * the form into an AddPoiEvent on the default EventBus, and the image opens ImagePickerDialog.
 */
package poi;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.poi.AddPoiEvent;

import com.quavevex.zomboidmaps.R;

import io.AddPoiBinding;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class AddPoiSubmitListener implements View.OnClickListener {
  public final int type;
  public final AddPoiDialog dialog;

  public AddPoiSubmitListener(AddPoiDialog dialog, int type) {
    super();

    this.type = type;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    // 0 submits the new point, any other type opens the image picker
    switch (this.type) {
      case 0: {
        AddPoiDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        AddPoiBinding binding = dialog.binding;
        Intrinsics.checkNotNull(binding);
        // Text is taken as typed with no check, so empty fields post empty strings; colorIndex and
        // imageIndex are whatever the latest picker events set, or 0 if none came.
        String name = ((EditText) binding.name).getText().toString();
        AddPoiBinding binding2 = dialog.binding;
        Intrinsics.checkNotNull(binding2);
        String description = ((EditText) binding2.description).getText().toString();
        EventBus.getDefault().post(new AddPoiEvent(name, description, dialog.colorIndex, dialog.imageIndex));
        Toast.makeText(dialog.getContext(), dialog.getString(R.string.choose_place), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        return;
      }
      default: {
        Fragment dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // Shown on the parent fragment manager; the choice comes back to AddPoiDialog as an
        // ImageEvent.
        new ImagePickerDialog().show(dialog.getParentFragmentManager(), "choose_image_dialog");
        return;
      }
    }
  }
}
