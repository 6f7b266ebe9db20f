/*
 * Receives the index of a picked row. Only onPoiSelected must be written, since both default
 * methods forward to it unchanged.
 */
package app.poi2;

/**
 * Told which row of FanPoiAdapter's list was picked; position indexes the adapter's items.
 * onPoiSelect and onItemClick are the names FanPoiAdapter and PositionClickListener call it by.
 */
public interface OnPoiSelectListener {
    void onPoiSelected(int position);

    default void onPoiSelect(int position) {
        onPoiSelected(position);
    }

    default void onItemClick(int position) {
        onPoiSelected(position);
    }
}
