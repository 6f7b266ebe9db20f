/*
 * Reports a click on a FanPoiAdapter row by passing the position fixed at construction to the
 * adapter's listener. The index is the one given when the listener was created, not one looked up
 * at click time.
 */
package app.poi2;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PositionClickListener implements View.OnClickListener {
    public final FanPoiAdapter owner;
    public final int position;

    public PositionClickListener(FanPoiAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        FanPoiAdapter adapter = this.owner;
        int position = this.position;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        adapter.listener.onItemClick(position);
    }
}
