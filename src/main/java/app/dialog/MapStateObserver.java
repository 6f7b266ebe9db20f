/*
 * Reacts to boolean LiveData values for the second map screen, with the int mode choosing which of
 * four behaviours runs for the one fragment it holds. Mode 0 swaps a linear layout with the
 * speed-dial button and arms a five-second timer. Mode 1 enables or disables the web view. Mode 2
 * reads the selected map's POI list from an asset JSON file into a chooser dialog, and any other
 * mode asks the user to confirm deleting all. Modes 2 and above act only on true and then write
 * false back to a view-model flag, and checked exceptions from asset reading and JSON parsing
 * leave through sneakyThrow.
 */
package app.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.leinardi.android.speeddial.SpeedDialView;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.screen.PZFan2MapFragment;

import im.delight.android.webview.AdvancedWebView;

import app.poi.FanPoiItem;
import app.poi.PoiConstants;
import app.poi2.FanPoiAdapter;
import app.viewmodel.MapViewModel2;
import io.MapFragmentBinding;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * The mode is fixed at construction, so every value this observer receives is handled by the same
 * branch for its whole lifetime.
 */
public final class MapStateObserver
implements Observer<Object> {
    public final int mode;
    public final PZFan2MapFragment fragment;

    public MapStateObserver(PZFan2MapFragment pZFan2MapFragment, int n) {
        this.mode = n;
        this.fragment = pZFan2MapFragment;
    }

    @Override
    public final void onChanged(Object object) {
        // The catch covers all branches because mode 2 calls AssetManager.open and the org.json
        // parser, whose IOException and JSONException are checked, while onChanged declares no
        // exceptions.
        try {
            switch (this.mode) {
                case 0: {
                    PZFan2MapFragment fragment = this.fragment;
                    // Unboxing throws a NullPointerException if the LiveData holds null; the same
                    // holds for the Boolean in each branch below.
                    Boolean visible = (Boolean) object;
                    MapFragmentBinding binding = fragment.binding;
                    ((TextView) binding.textView).setVisibility(8);
                    Timer timer = fragment.timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    // True shows the linear layout (0 is View.VISIBLE) and hides the speed dial;
                    // false does the reverse.
                    if (visible) {
                        MapFragmentBinding binding1 = fragment.binding;
                        ((LinearLayout) binding1.linearLayout).setVisibility(0);
                        MapFragmentBinding binding2 = fragment.binding;
                        ((SpeedDialView) binding2.speedDialView).setVisibility(8);
                        // Runs the fragment's task after five seconds
                        fragment.timer = new Timer();
                        // A new Timer is needed each time because a cancelled Timer refuses
                        // further schedules. It is stored on the fragment so that the next change
                        // can cancel it.
                        PZFan2MapFragment.DelayedShowTask task = fragment.new DelayedShowTask();
                        Timer newTimer = fragment.timer;
                        if (newTimer != null) {
                            newTimer.schedule(task, 5000L);
                        }
                    } else {
                        MapFragmentBinding binding1 = fragment.binding;
                        ((LinearLayout) binding1.linearLayout).setVisibility(8);
                        MapFragmentBinding binding2 = fragment.binding;
                        ((SpeedDialView) binding2.speedDialView).setVisibility(0);
                    }
                    return;
                }
                case 1: {
                    PZFan2MapFragment fragment = this.fragment;
                    Boolean disabled = (Boolean) object;
                    MapFragmentBinding binding = fragment.binding;
                    ((AdvancedWebView) binding.webView).setEnabled(!disabled);
                    return;
                }
                case 2: {
                    PZFan2MapFragment fragment = this.fragment;
                    Boolean show = (Boolean) object;
                    // False does nothing, so only a change to true opens the chooser.
                    if (show) {
                        MapViewModel2 viewModel = fragment.mapViewModel;
                        if (viewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                            throw null;
                        }
                        String[] mapKeys = PoiConstants.mapKeys;
                        // A map whose key in PoiConstants.mapKeys is "empty" has no POI file and
                        // gets a short toast instead of the dialog.
                        if (!Intrinsics.areEqual(mapKeys[viewModel.selectedMap], "empty")) {
                            MapViewModel2 viewModel1 = fragment.mapViewModel;
                            if (viewModel1 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                                throw null;
                            }
                            Context context = fragment.requireContext();
                            String fileName = mapKeys[viewModel1.selectedMap];
                            ArrayList<FanPoiItem> items = new ArrayList<>();
                            // The asset path is locations/<key>.json, read whole as UTF-8 text
                            // through an 8192-char buffer.
                            InputStream stream = context.getAssets().open("locations/" + fileName + ".json");
                            Charset charset = kotlin.text.Charsets.UTF_8;
                            InputStreamReader streamReader = new InputStreamReader(stream, charset);
                            BufferedReader reader = new BufferedReader(streamReader, 8192);
                            String json;
                            try {
                                json = TextStreamsKt.readText(reader);
                            } catch (Throwable e) {
                                // On a read failure, closeFinally closes the reader, attaches any
                                // close error to the original as suppressed, and the original is
                                // rethrown.
                                try {
                                    throw e;
                                } finally {
                                    CloseableKt.closeFinally(reader, e);
                                }
                            }
                            CloseableKt.closeFinally(reader, null);
                            stream.close();
                            // Each entry maps a POI name to one point or a list of points
                            JSONArray array = new JSONArray(json);
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject entry = array.getJSONObject(i);
                                // Only the first key of each entry object is read, and any other
                                // keys in that object are ignored. An empty object makes next()
                                // throw NoSuchElementException.
                                String key = entry.keys().next();
                                Object entryValue = entry.get(key);
                                // Every entry first adds a header item with coordinates -1,-1 and
                                // flag true, followed by its point items with flag false.
                                items.add(new FanPoiItem(key, -1, -1, true));
                                // A value that is neither an object nor an array leaves the header
                                // with no points under it.
                                if (entryValue instanceof JSONObject) {
                                    JSONObject point = (JSONObject) entryValue;
                                    int x = point.getInt("x");
                                    int y = point.getInt("y");
                                    items.add(new FanPoiItem("Point 1", x, y, false));
                                } else if (entryValue instanceof JSONArray) {
                                    JSONArray points = (JSONArray) entryValue;
                                    int pointCount = points.length();
                                    // Points are named by their 1-based position because index is
                                    // incremented before it is appended. A three-point array
                                    // yields Point 1, Point 2 and Point 3, and a single object
                                    // yields Point 1.
                                    int index = 0;
                                    while (index < pointCount) {
                                        JSONObject point = points.getJSONObject(index);
                                        StringBuilder nameBuilder = new StringBuilder("Point ");
                                        index++;
                                        String name = nameBuilder.append(index).toString();
                                        int x = point.getInt("x");
                                        int y = point.getInt("y");
                                        items.add(new FanPoiItem(name, x, y, false));
                                    }
                                }
                            }
                            Context dialogContext = fragment.requireContext();
                            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                            builder.setTitle(R.string.choose_poi);
                            // The listener needs the dialog in order to dismiss it, but the dialog
                            // exists only after the adapter and listener are built. A shared
                            // holder is therefore passed in and filled after show().
                            Ref.ObjectRef<AlertDialog> dialogRef = new Ref.ObjectRef<>();
                            Context adapterContext = fragment.requireContext();
                            PoiSelectListener listener = new PoiSelectListener(fragment, items, dialogRef);
                            // Taps are routed through the adapter's listener, so the builder is
                            // given no click listener.
                            builder.setAdapter(new FanPoiAdapter(adapterContext, items, listener), null);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialogRef.element = dialog;
                        } else {
                            Toast.makeText(fragment.getContext(), fragment.getString(R.string.poi_unavailable), Toast.LENGTH_SHORT).show();
                        }
                        // This runs after both the dialog branch and the toast branch, and it
                        // clears showLegend on the view model.
                        MapViewModel2 viewModel2 = fragment.mapViewModel;
                        if (viewModel2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                            throw null;
                        }
                        viewModel2.showLegend.setValue(Boolean.FALSE);
                    }
                    return;
                }
                default: {
                    PZFan2MapFragment fragment = this.fragment;
                    Boolean show = (Boolean) object;
                    // Only true opens the confirmation; false does nothing.
                    if (show) {
                        Context context = fragment.requireContext();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        String title = fragment.getString(R.string.delete_all);
                        builder.setTitle(title);
                        String message = fragment.getString(R.string.are_you_sure);
                        builder.setMessage(message);
                        // Confirming goes to PZFan2DialogClickListener mode 0. "No" uses the shared
                        // negative listener.
                        builder.setPositiveButton(R.string.yes, new PZFan2DialogClickListener(fragment, 0));
                        builder.setNegativeButton(R.string.no, DismissDialogListener.pzFan2Dismiss);
                        builder.create().show();
                        MapViewModel2 viewModel = fragment.mapViewModel;
                        if (viewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mapViewModel");
                            throw null;
                        }
                        // showPoiPanel is set to false as soon as the dialog is shown, before the
                        // user answers.
                        viewModel.showPoiPanel.setValue(Boolean.FALSE);
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // The generic cast erases to Throwable, so the caller receives the original exception
            // unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
