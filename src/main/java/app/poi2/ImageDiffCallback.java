/*
 * Lets ListAdapter diff lists of PoiImage: two entries are the same item when their image index
 * matches, and a kept item's contents count as unchanged only when the two entries are equal.
 */
package app.poi2;

import androidx.recyclerview.widget.DiffUtil;

import app.poi.PoiImage;
import kotlin.jvm.internal.Intrinsics;

public final class ImageDiffCallback extends DiffUtil.ItemCallback {
    public static final ImageDiffCallback INSTANCE = new ImageDiffCallback();

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        return ((PoiImage) obj).image == ((PoiImage) obj2).image;
    }

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        return Intrinsics.areEqual((PoiImage) obj, (PoiImage) obj2);
    }
}
