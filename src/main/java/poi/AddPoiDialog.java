/*
 * Dialog fragment for entering a new point of interest: a name, a description, a colour index and
 * an image index. onCreateDialog inflates the form and wires its four clickable views to
 * AddPoiClickListener and AddPoiSubmitListener, which open the pickers or submit. The pickers
 * answer through the default EventBus, and the ColorEvent and ImageEvent handlers here store the
 * chosen index and set a LiveData flag observed since onAttach. The binding exists only between
 * onCreateDialog and onDestroyView, and the EventBus registration only between onStart and onStop.
 */
package poi;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.viewbinding.ViewBindings;

import app.poi.ColorEvent;
import app.poi.ImageEvent;
import app.profile.ChosenImageObserver;

import com.quavevex.zomboidmaps.R;

import io.AddPoiBinding;

import kotlin.jvm.internal.Intrinsics;

import observer.LiveDataObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AddPoiDialog extends DialogFragment {
  /**
   * Set to true when a choice arrives; their observers are registered in onAttach with this
   * fragment as lifecycle owner.
   */
  public final MutableLiveData<Boolean> colorChosen;
  public final MutableLiveData<Boolean> imageChosen;
  /**
   * Position of the tapped item in R.array.colors, 0 until a ColorEvent arrives; read when the
   * form is submitted.
   */
  public int colorIndex;
  public int imageIndex;
  public AddPoiBinding binding;

  public AddPoiDialog() {
    super();

    this.colorChosen = new MutableLiveData<>(false);
    this.imageChosen = new MutableLiveData<>(false);
  }

  @Override
  public final void onAttach(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");

    super.onAttach(context);
    // Observing in onAttach, before the dialog is built, puts both observers in place before
    // onCreateDialog sets imageChosen.
    this.colorChosen.observe(this, new LiveDataObserver(this, 2));
    this.imageChosen.observe(this, new ChosenImageObserver(this, context));
  }

  @Override
  public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View view = inflater.inflate(R.layout.alert_add_poi, null, false);
    // i tracks the id being looked up, so when a lookup returns null the exception below names
    // that first missing view.
    int i = R.id.cancel_btn;
    Button cancelBtn = (Button) ViewBindings.findChildViewById(view, R.id.cancel_btn);
    if (cancelBtn != null) {
      i = R.id.color;
      TextView color = (TextView) ViewBindings.findChildViewById(view, R.id.color);
      if (color != null) {
        i = R.id.description;
        EditText description = (EditText) ViewBindings.findChildViewById(view, R.id.description);
        if (description != null) {
          i = R.id.image;
          ImageView image = (ImageView) ViewBindings.findChildViewById(view, R.id.image);
          if (image != null) {
            i = R.id.name;
            EditText name = (EditText) ViewBindings.findChildViewById(view, R.id.name);
            if (name != null) {
              i = R.id.ok_btn;
              Button okBtn = (Button) ViewBindings.findChildViewById(view, R.id.ok_btn);
              if (okBtn != null) {
                this.binding = new AddPoiBinding((LinearLayout) view, cancelBtn, color, description, image, name, okBtn);
                // Cancel dismisses, OK submits, the colour text opens ColorPickerDialog and the
                // image opens ImagePickerDialog; the type argument selects the branch in each
                // listener.
                cancelBtn.setOnClickListener(new AddPoiClickListener(this, 0));
                AddPoiBinding binding = this.binding;
                Intrinsics.checkNotNull(binding);
                ((Button) binding.okButton).setOnClickListener(new AddPoiSubmitListener(this, 0));
                AddPoiBinding binding2 = this.binding;
                Intrinsics.checkNotNull(binding2);
                ((TextView) binding2.colorView).setOnClickListener(new AddPoiClickListener(this, 1));
                AddPoiBinding binding3 = this.binding;
                Intrinsics.checkNotNull(binding3);
                ((ImageView) binding3.image).setOnClickListener(new AddPoiSubmitListener(this, 1));

                // Marks an image as chosen before any ImageEvent, while imageIndex still holds its
                // default 0.
                this.imageChosen.setValue(true);

                Context context = this.requireContext();
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

                AddPoiBinding binding4 = this.binding;
                Intrinsics.checkNotNull(binding4);
                LinearLayout root = (LinearLayout) binding4.root;
                builder.setView(root);

                String title = this.getString(R.string.add_poi);
                builder.setTitle(title);

                return builder.create();
              }
            }
          }
        }
      }
    }
    throw new NullPointerException(("Missing required view with ID: ").concat(view.getResources().getResourceName(i)));
  }

  @Override
  public final void onDestroyView() {
    // Code that reads binding after this point fails its not-null check, so it must run while the
    // view exists.
    this.binding = null;

    super.onDestroyView();
  }

  /**
   * MAIN delivery runs the handler on the main thread, which MutableLiveData.setValue requires; a
   * null event is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onMessageEvent(ColorEvent colorEvent) {
    if (colorEvent != null) {
      this.colorIndex = colorEvent.color;
      this.colorChosen.setValue(true);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onMessageEvent(ImageEvent imageEvent) {
    if (imageEvent != null) {
      this.imageIndex = imageEvent.image;
      this.imageChosen.setValue(true);
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    // This pairs with the unregister in onStop, so events are delivered only while the fragment is
    // started.
    EventBus.getDefault().register(this);
  }

  @Override
  public final void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }
}
