/*
 * Dialog that lists the point images named in R.array.poi_image_names in a RecyclerView and
 * reports a tap through ImagePickerCallback. Each onCreateDialog rebuilds the list from resources,
 * wraps it in LiveData and observes it with this fragment as lifecycle owner, so the adapter
 * receives the list once the dialog is active.
 */
package poi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.poi2.ImageAdapter;
import app.poi.PoiImage;

import com.quavevex.zomboidmaps.R;

import databinding.ListDialogBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import observer.LiveDataObserver;

public final class ImagePickerDialog extends DialogFragment {
    public static final int UNSET;
    public MutableLiveData<List<PoiImage>> images;

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        Resources resources = this.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        String[] arrayNames = resources.getStringArray(R.array.poi_image_names);
        Intrinsics.checkNotNullExpressionValue(arrayNames, "resources.getStringArray(R.array.poi_image_names)");

        int size = arrayNames.length;
        // Sized to the name count; each PoiImage pairs its position with its name, so names [a, b,
        // c] give (0, a), (1, b), (2, c).
        List<PoiImage> images = new ArrayList<PoiImage>(size);
        for (int i = 0; i < size; i++) {
            String arrayName = arrayNames[i];
            Intrinsics.checkNotNullExpressionValue(arrayName, "arrayNames[i]");
            PoiImage image = new PoiImage(i, arrayName);
            images.add(image);
        }

        this.images = new MutableLiveData<List<PoiImage>>(images);

        ListDialogBinding binding = ListDialogBinding.inflate(LayoutInflater.from(this.getContext()));
        // The callback holds this dialog so it can dismiss it after a tap.
        ImagePickerCallback callback = new ImagePickerCallback(this);
        ImageAdapter adapter = new ImageAdapter(callback);

        ((RecyclerView) binding.recyclerView).setAdapter(adapter);
        MutableLiveData<List<PoiImage>> liveDataPOIImages = this.images;
        if (liveDataPOIImages != null) {
            // With this fragment as owner, the observer is removed when the fragment is destroyed.
            liveDataPOIImages.observe(this, new LiveDataObserver(adapter, 3));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("liveDataPOIImages");
        }

        Context context = this.requireContext();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        androidx.constraintlayout.widget.ConstraintLayout layout = (ConstraintLayout) binding.root;
        // The inflated root becomes the dialog's content view, and the AlertDialog supplies the
        // title above it.
        builder.setView(layout);

        String title = this.getString(R.string.choose_image);
        builder.setTitle(title);

        return builder.create();
    }

    static {
        UNSET = 0;
    }
}
