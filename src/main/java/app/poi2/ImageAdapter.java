/*
 * Shows POI images in a RecyclerView, one inflated image_item row per entry, diffed by
 * ImageDiffCallback. Binding stores the entry on its holder, sets the name and loads the marker
 * icon from the app assets. The holder's click listener then passes that stored entry to the
 * callback given to the adapter.
 */
package app.poi2;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.poi.MapConfig;
import app.poi.PoiImage;
import kotlin.jvm.internal.Intrinsics;

import com.quavevex.zomboidmaps.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ImageAdapter extends ListAdapter {
    /**
     * Handed to every holder this adapter creates; it receives the PoiImage of the clicked row.
     */
    public final Function1<PoiImage, Unit> onItemClick;

    @SuppressWarnings("unchecked")
    public ImageAdapter(Function1<? super PoiImage, Unit> onItemClick) {
        super(ImageDiffCallback.INSTANCE);
        this.onItemClick = (Function1<PoiImage, Unit>) onItemClick;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ImageViewHolder(view, onItemClick);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            PoiImage poiImage = (PoiImage) getCurrentList().get(position);
            Intrinsics.checkNotNullExpressionValue(poiImage, "poiImage");
            // Stored first so that a click on this row reports the entry the row now shows.
            imageViewHolder.image = poiImage;
            imageViewHolder.textView.setText(poiImage.name);
            // -1 means the entry has no icon. Otherwise image indexes MapConfig.markerIcons and
            // the first element there names the file: if it were "house", the asset read would be
            // image/mapcircle/large/house.png. An index outside the array throws.
            if (poiImage.image != -1) {
                ImageView imageView = imageViewHolder.imageView;
                AssetManager assets = imageViewHolder.textView.getContext().getAssets();
                imageView.setImageDrawable(Drawable.createFromStream(assets.open("image/mapcircle/large/" + MapConfig.markerIcons[poiImage.image].getFirst() + ".png"), null));
            } else {
                // A recycled row must not keep the icon of the entry it showed before.
                imageViewHolder.imageView.setImageDrawable(null);
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw in front of it only tells the compiler that
            // this path ends.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, including checked asset IO errors, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so it never fails at runtime, and the declared
        // throws T lets callers skip catching checked exceptions.
        throw (T) thrown;
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null until the holder is first bound; until then the click listener ignores clicks.
         */
        public PoiImage image;
        public final ImageView imageView;
        public final Function1<PoiImage, Unit> onClick;
        public final TextView textView;

        @SuppressWarnings("unchecked")
        public ImageViewHolder(View view, Function1<? super PoiImage, Unit> callback) {
            super(view);
            Intrinsics.checkNotNullParameter(callback, "onClick");
            this.onClick = (Function1<PoiImage, Unit>) callback;
            View findViewById = view.findViewById(R.id.poi_text);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.poi_text)");
            this.textView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.poi_image);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.poi_image)");
            this.imageView = (ImageView) findViewById2;
            // Action 0 makes ImageClickListener treat this holder as its target.
            view.setOnClickListener(new ImageClickListener(this, 0));
        }
    }
}
