package ui;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

/**
 * Adds the item a builder describes to the end of a speed dial.
 */
public final class SpeedDialActions {
    private SpeedDialActions() {
    }

    public static void add(SpeedDialActionItem.Builder builder, SpeedDialView view) {
        view.addActionItem(builder.create());
    }
}
