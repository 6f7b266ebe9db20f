package recycler;

import androidx.lifecycle.Observer;

import app.poi.MainPoi;
import app.poi2.PoiAdapter;

import java.util.List;

/**
 * Hands the main-POI picker's rows to its PoiAdapter.
 */
public final class ListObserver implements Observer<List<MainPoi>> {
    public final PoiAdapter adapter;

    public ListObserver(PoiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(List<MainPoi> pois) {
        adapter.submitList(pois);
    }
}
