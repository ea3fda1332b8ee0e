/*
 * Keeps every loaded row in allItems and the rows on screen in shownItems; addItem and the Filter
 * both rebuild shownItems through the subclass's search() on a copy of allItems, and the last
 * filter text is kept so a reload stays filtered. Every position RecyclerView passes indexes
 * shownItems, so binding and clicks see the filtered rows.
 */
package com.daldazo.smartcube.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of rows inflated from one layout. The subclass binds each row, answers clicks and long
 * clicks, and picks the rows shown for a filter text through search().
 */
abstract class BaseRecyclerViewAdapter<T>(val context: Context, private val layoutRes: Int) :
    RecyclerView.Adapter<BaseRecyclerViewAdapter<T>.ViewHolder>(), Filterable {

    private val allItems = ArrayList<T>()
    private var shownItems = ArrayList<T>()
    /**
     * Last text the Filter published, empty until then; addItem reapplies it.
     */
    private var constraint: CharSequence = ""

    abstract fun initViewHolder(view: View)
    abstract fun onItemClick(view: View, position: Int, item: T): Boolean
    abstract fun onItemLongClick(view: View, position: Int, item: T): Boolean
    abstract fun onBindViewHolder(holder: ViewHolder, position: Int, item: T)
    abstract fun search(charSequence: CharSequence, list: ArrayList<T>): ArrayList<T>

    /** Shows these loaded rows, under the last filter text. */
    fun addItem(items: ArrayList<T>) {
        allItems.clear()
        allItems.addAll(items)
        shownItems = search(constraint, ArrayList(allItems))
        notifyDataSetChanged()
    }

    override fun getItemCount() = shownItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        // Runs once per inflated row, before its ViewHolder exists, not on each rebind.
        initViewHolder(view)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        onBindViewHolder(holder, position, shownItems[position])

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(text: CharSequence?): FilterResults {
            val results = FilterResults()
            // Runs on the Filter's worker thread; a null text is searched as empty.
            results.values = search(text ?: "", ArrayList(allItems))
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(text: CharSequence?, results: FilterResults) {
            // Published on the main thread together with its rows, so a later addItem filters by
            // the same text.
            constraint = text ?: ""
            shownItems = results.values as ArrayList<T>
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { v ->
                val position = adapterPosition
                // NO_POSITION means the row has no adapter position now, so the click is ignored.
                if (position != RecyclerView.NO_POSITION) onItemClick(v, position, shownItems[position])
            }
            itemView.setOnLongClickListener { v ->
                val position = adapterPosition
                // With no position this returns false, leaving the long click unconsumed.
                position != RecyclerView.NO_POSITION && onItemLongClick(v, position, shownItems[position])
            }
        }
    }
}
