/*
 * Drives the POI dialogs through the first map screen under Robolectric, clicking views as a user
 * would. It collects whatever the dialogs post on the default EventBus and asserts on that list.
 * Each test starts the activity, registers the collector and then reads the current screen
 * fragment. The helpers open the add dialog through the speed dial and click RecyclerView rows in
 * pickers found by fragment tag.
 */
package poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.poi.AddPoiEvent;
import app.poi.MainPoi;
import app.poi.MainPoiEvent;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.quavevex.zomboidmaps.MainActivity;
import com.quavevex.zomboidmaps.R;
import com.quavevex.zomboidmaps.Screens;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7 jobs 1 and 2: the POI dialogs, driven from the first map screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PoiDialogsTest {

    /** Collects what the dialogs post on the bus. */
    public static final class Events {
        /**
         * Keeps events in post order and keeps duplicates, so a list equality check proves both
         * what was posted and how many times.
         */
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(AddPoiEvent event) {
            got.add(event);
        }

        @Subscribe
        public void on(MainPoiEvent event) {
            got.add(event);
        }
    }

    /**
     * One collector per test instance; it is registered in setUp and unregistered in tearDown.
     */
    private final Events events = new Events();
    private MainActivity activity;
    private Fragment screen;

    @Before
    public void setUp() {
        activity = Screens.start();
        EventBus.getDefault().register(events);
        screen = Screens.current(activity);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so unregistering keeps this instance from receiving
        // events in later tests.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void addPoiDialogPostsTheFilledPoiWithPickedColourAndIcon() {
        AddPoiDialog add = openAddDialog();
        Dialog dialog = add.requireDialog();
        ImageView icon = dialog.findViewById(R.id.image);
        assertNotNull(icon.getDrawable());
        ((EditText) dialog.findViewById(R.id.name)).setText("Home");
        ((EditText) dialog.findViewById(R.id.description)).setText("base");

        Screens.click(dialog.findViewById(R.id.color));
        // Colour row 2 is the one labelled Green, and its index 2 is what the posted AddPoiEvent
        // carries as its colour.
        listOf(picker(add.getParentFragmentManager(), "choose_color_dialog").requireDialog()).performItemClick(null, 2, 2);
        Screens.idle();
        assertEquals("Green", ((TextView) dialog.findViewById(R.id.color)).getText().toString());

        // Keeps the old drawable so the check below can show that picking image row 3 replaced it
        // by identity.
        Object before = icon.getDrawable();
        Screens.click(icon);
        clickRow(picker(add.getParentFragmentManager(), "choose_image_dialog"), 3);
        assertNotSame(before, icon.getDrawable());

        Screens.click(dialog.findViewById(R.id.ok_btn));
        // A list with exactly this one event: name, description, colour index 2 and image row 3.
        assertEquals(List.of(new AddPoiEvent("Home", "base", 2, 3)), events.got);
        assertEquals(activity.getString(R.string.choose_place), ShadowToast.getTextOfLatestToast());
        // After OK the add dialog fragment is gone from the parent manager, so it was dismissed.
        assertNull(screen.getParentFragmentManager().findFragmentByTag("add_poi_dialog"));
    }

    @Test
    public void cancelClosesTheAddDialogWithoutPosting() {
        AddPoiDialog add = openAddDialog();
        // Cancel must neither post an event nor leave the fragment behind.
        Screens.click(add.requireDialog().findViewById(R.id.cancel_btn));
        assertTrue(events.got.isEmpty());
        assertNull(screen.getParentFragmentManager().findFragmentByTag("add_poi_dialog"));
    }

    @Test
    public void mainPoiPickerPostsThePickedPoiAndThePagePansToIt() throws Exception {
        Object bridge = Screens.bridge(screen);
        // getMainPOIs(String) is looked up by reflection and called with JSON, just as the page
        // would call it.
        Method getMainPOIs = bridge.getClass().getMethod("getMainPOIs", String.class);
        getMainPOIs.setAccessible(true);
        // One group, Town, holding one POI, Shop, at 12,34; the picker shows the group as row 0
        // and Shop as row 1.
        getMainPOIs.invoke(bridge, "[{\"name\":\"Town\",\"pois\":[{\"name\":\"Shop\",\"x\":12,\"y\":34}]}]");
        Screens.idle();
        DialogFragment picker = picker(screen.getChildFragmentManager(), "select_poi_dialog");

        clickRow(picker, 0);
        // Clicking the group row posts nothing.
        assertTrue(events.got.isEmpty());
        clickRow(picker, 1);
        // The JSON point comes back as a MainPoi with its coordinates 12 and 34 unchanged, and the
        // second argument false.
        assertEquals(List.of(new MainPoiEvent(new MainPoi("Shop", false, 12, 34))), events.got);
        assertNull(screen.getChildFragmentManager().findFragmentByTag("select_poi_dialog"));
        // The same coordinates reach the page, as a tileToPixel(12,34) call in the screen's last
        // URL.
        assertTrue(Screens.lastUrl(screen).contains("tileToPixel(12,34)"));
    }

    /** Speed dial "POI" item, then row 0 ("Add POI") of the action list. */
    private AddPoiDialog openAddDialog() {
        FabWithLabelView poiItem = screen.requireView().findViewById(R.id.poi_button);
        Screens.click(poiItem.getFab());
        // The latest dialog is the POI action list; row 0 opens the add dialog, which is then
        // found by its tag.
        listOf(ShadowDialog.getLatestDialog()).performItemClick(null, 0, 0);
        Screens.idle();
        return (AddPoiDialog) screen.getParentFragmentManager().findFragmentByTag("add_poi_dialog");
    }

    private static DialogFragment picker(FragmentManager manager, String tag) {
        DialogFragment picker = (DialogFragment) manager.findFragmentByTag(tag);
        // The tag is the assertion message, so a failure names the picker that never opened.
        assertNotNull(tag, picker);
        return picker;
    }

    private static ListView listOf(Dialog dialog) {
        // Throws ClassCastException if the dialog is not an AlertDialog.
        return ((AlertDialog) dialog).getListView();
    }

    private static void clickRow(DialogFragment picker, int position) {
        RecyclerView list = picker.requireDialog().findViewById(R.id.recycler_view);
        // A RecyclerView binds no view holders until it is measured and laid out. The width is
        // fixed at 480 and the height may grow to 4000, so all rows can be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // findViewHolderForAdapterPosition gives null for a row that was not laid out, which here
        // ends in a NullPointerException.
        Screens.click(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
