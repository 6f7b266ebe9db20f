/*
 * Shows FanPoiItem rows in which bold items act as headers and plain items can be picked. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag and sets each row's text. Plain
 * rows get a click listener that reports their position to the OnPoiSelectListener passed in. Bold
 * rows get no listener, bold type and left alignment.
 */
package app.poi2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.poi.FanPoiItem
import com.quavevex.zomboidmaps.R

class FanPoiAdapter(
    private val context: Context,
    private val items: ArrayList<FanPoiItem>,
    @JvmField
    val listener: OnPoiSelectListener
) : ArrayAdapter<FanPoiItem>(context, R.layout.pzfan_poi_item, items) {
    @SuppressLint("InflateParams")
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val holder: ViewHolder
        val rowView: View

        if (convertView == null) {
            // inflate new view if it's needed
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating without a parent drops the parent's layout params, which is why the
            // InflateParams lint warning is suppressed.
            rowView = inflater.inflate(R.layout.pzfan_poi_item, null)
            holder = ViewHolder()
            holder.textView = rowView.findViewById<View>(R.id.text_bookmark) as TextView
            // The holder lets recycled rows skip findViewById.
            rowView.tag = holder
        } else {
            // view already defined, retrieve view holder
            rowView = convertView
            // The cast assumes every convertView came from this adapter and so carries a
            // ViewHolder tag.
            holder = convertView.tag as ViewHolder
        }

        // items is the same list handed to ArrayAdapter, so position indexes both.
        holder.textView.text = items[position].text
        // Rows are recycled, so both branches set the listener, typeface and gravity; otherwise a
        // row would keep the previous row's styling.
        if (!items[position].bold) {
            // A fresh listener is bound on every call, so a recycled row reports its new position,
            // not the one it was first built for.
            holder.textView.setOnClickListener(PositionClickListener(position))
            holder.textView.typeface = Typeface.DEFAULT
            holder.textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        } else {
            // A recycled view may still hold another row's listener, which would report that row's
            // position; clearing it stops bold rows from selecting anything.
            holder.textView.setOnClickListener(null)
            holder.textView.typeface = Typeface.DEFAULT_BOLD
            holder.textView.gravity = Gravity.LEFT
        }
        return rowView
    }

    /**
     * Reports the position captured when the row was bound, an index into items.
     */
    private inner class PositionClickListener(private val position: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            listener.onPoiSelect(position)
        }

    }


    class ViewHolder {
        lateinit var textView: TextView
    }

}
