/*
 * Dialog that lets the user pick one point from groups passed in as JSON. Factory.create stores
 * the JSON string in the arguments under "pois". onCreateDialog parses it into a flat list of
 * MainPoi rows, with a header per group followed by its points, and shows them through PoiAdapter.
 * A tap goes to PoiSelectCallback, which posts the chosen point and dismisses this dialog.
 */
package poi;

import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.poi2.PoiAdapter;
import app.poi.MainPoi;

import com.quavevex.zomboidmaps.R;

import databinding.ListDialogBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

import recycler.ListObserver;

public final class PoiPickerDialog extends DialogFragment {
    public static final Factory FACTORY = new Factory();
    public MutableLiveData<List<MainPoi>> pois;

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        // Arguments that are missing or lack the "pois" key become null and fail the not-null
        // check, so the dialog must be built through Factory; the "[]" default applies only when
        // the stored value is null.
        BaseBundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey("pois")) {
            arguments = null;
        }
        Intrinsics.checkNotNull(arguments);
        String poisJson = arguments.getString("pois", "[]");
        Intrinsics.checkNotNullExpressionValue(poisJson, "this!!.getString(POIS_EXTRA, \"[]\")");
        // Expected shape: an array of groups, each with a name and a pois array of objects with
        // name, x and y. For example [{"name":"A","pois":[{"name":"p","x":3,"y":4}]}] gives two
        // rows: header A with -1, -1 and point p at 3, 4.
        List objectArray = new ArrayList<MainPoi>();

        try {
            JSONArray array = new JSONArray(poisJson);

            // each group becomes a header row followed by its points
            int groups = array.length();
            for (int j = 0; j < groups; j++) {
                JSONObject group = array.getJSONObject(j);

                String name = group.getString("name");
                Intrinsics.checkNotNullExpressionValue(name, "group.getString(\"name\")");

                MainPoi mainPoi = new MainPoi(name, true, -1, -1);
                objectArray.add(mainPoi);

                JSONArray poiArray = group.getJSONArray("pois");
                int length = poiArray.length();
                for (int k = 0; k < length; k++) {
                    JSONObject poi = poiArray.getJSONObject(k);

                    String poiName = poi.getString("name");
                    Intrinsics.checkNotNullExpressionValue(poiName, "poi.getString(\"name\")");

                    int x = poi.getInt("x");
                    int y = poi.getInt("y");

                    mainPoi = new MainPoi(poiName, false, x, y);
                    objectArray.add(mainPoi);
                }
            }
        } catch (Exception ignore) {
            // Any parse error, such as a missing key or a non-integer x, replaces the whole list
            // with an empty one, dropping rows already added.
            objectArray = EmptyList.INSTANCE;
        }

        this.pois = new MutableLiveData<List<MainPoi>>(objectArray);
        ListDialogBinding binding = ListDialogBinding.inflate(LayoutInflater.from(getContext()));
        // The callback holds this dialog so it can dismiss it once a point is picked.
        PoiSelectCallback callback = new PoiSelectCallback(this);
        PoiAdapter adapter = new PoiAdapter(callback);

        ((RecyclerView) binding.recyclerView).setAdapter(adapter);
        MutableLiveData<List<MainPoi>> liveDataMainPOIs = pois;
        if (liveDataMainPOIs != null) {
            liveDataMainPOIs.observe(this, new ListObserver(adapter));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("liveDataMainPOIs");
        }

        Context context = this.requireContext();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        androidx.constraintlayout.widget.ConstraintLayout layout = (ConstraintLayout) binding.root;
        builder.setView(layout);

        String title = getString(R.string.choose_poi);
        builder.setTitle(title);

        return builder.create();
    }

    public static final class Factory {
        public final PoiPickerDialog create(String poisJson) {
            // A null string fails here with a parameter check, before any bundle is built.
            Intrinsics.checkNotNullParameter(poisJson, "str");
            Bundle bundle = new Bundle();

            bundle.putString("pois", poisJson);
            PoiPickerDialog dialog = new PoiPickerDialog();
            dialog.setArguments(bundle);

            return dialog;
        }

        // The name the map screens call.
        public final PoiPickerDialog newInstance(String poisJson) {
            return create(poisJson);
        }
    }
}
