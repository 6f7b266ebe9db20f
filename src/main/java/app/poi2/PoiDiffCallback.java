/*
 * Identifies a point of interest by its name, x and y together, so a renamed or moved entry counts
 * as a new item, while equals decides whether a kept item needs rebinding.
 */
package app.poi2;

import androidx.recyclerview.widget.DiffUtil;

import app.poi.MainPoi;
import kotlin.jvm.internal.Intrinsics;

public final class PoiDiffCallback extends DiffUtil.ItemCallback {
    public static final PoiDiffCallback INSTANCE = new PoiDiffCallback();

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        MainPoi mainPoi = (MainPoi) obj;
        MainPoi mainPoi2 = (MainPoi) obj2;
        return Intrinsics.areEqual(mainPoi.name, mainPoi2.name) && mainPoi.x == mainPoi2.x && mainPoi.y == mainPoi2.y;
    }

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        return Intrinsics.areEqual((MainPoi) obj, (MainPoi) obj2);
    }
}
