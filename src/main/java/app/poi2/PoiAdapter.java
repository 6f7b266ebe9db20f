/*
 * Shows points of interest in a RecyclerView using main_poi_item rows, diffed by PoiDiffCallback.
 * Binding stores the entry on its holder and sets its name. A click on the row then hands that
 * entry to the adapter's callback through ClickDispatcher action 0.
 */
package app.poi2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.poi.MainPoi;
import kotlin.jvm.internal.Intrinsics;

import com.quavevex.zomboidmaps.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import androidx.core.widget.TextViewCompat;

public final class PoiAdapter extends ListAdapter {
    /**
     * Given to every holder this adapter creates.
     */
    public final Function1<MainPoi, Unit> onItemClick;

    @SuppressWarnings("unchecked")
    public PoiAdapter(Function1<? super MainPoi, Unit> onItemClick) {
        super(PoiDiffCallback.INSTANCE);
        this.onItemClick = (Function1<MainPoi, Unit>) onItemClick;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_poi_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new PoiViewHolder(view, onItemClick);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PoiViewHolder poiViewHolder = (PoiViewHolder) holder;
        MainPoi poiImage = (MainPoi) getCurrentList().get(position);
        Intrinsics.checkNotNullExpressionValue(poiImage, "poiImage");
        // Stored so that a click on the row reports the entry it currently shows.
        poiViewHolder.poi = poiImage;
        poiViewHolder.textView.setText(poiImage.name);
        // Groups get the large text appearance and other entries the medium one. Both branches set
        // it because a recycled row still carries the style of its previous entry.
        if (poiImage.isGroup) {
            TextViewCompat.setTextAppearance(poiViewHolder.textView, R.style.TextAppearance_AppCompat_Large);
        } else {
            TextViewCompat.setTextAppearance(poiViewHolder.textView, R.style.TextAppearance_AppCompat_Medium);
        }
    }

    public static final class PoiViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null until the first bind; clicks before then are ignored.
         */
        public MainPoi poi;
        public final Function1<MainPoi, Unit> onClick;
        public final TextView textView;

        @SuppressWarnings("unchecked")
        public PoiViewHolder(View view, Function1<? super MainPoi, Unit> onClick) {
            super(view);
            Intrinsics.checkNotNullParameter(onClick, "onClick");
            this.onClick = (Function1<MainPoi, Unit>) onClick;
            View findViewById = view.findViewById(R.id.poi_text);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.poi_text)");
            this.textView = (TextView) findViewById;
            // Action 0 tells ClickDispatcher that this holder is the target.
            view.setOnClickListener(new ClickDispatcher(this, 0));
        }
    }
}
