/*
 * Keeps two lists: every item given to setItems, and the subset the rows show. Rows are inflated
 * from one layout through data binding, then bound by the subclass from the shown list. getFilter
 * computes a new subset from the full list and swaps it in. Positions passed to getItem, to
 * binding and to the click handlers always index the shown list.
 */
package project.main.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items shown through a data-binding row layout. Subclasses bind each row, and may style
 * a new row, filter the list and handle clicks and long clicks.
 */
abstract class BaseAdapter<T>(val context: Context, @LayoutRes private val layoutRes: Int) :
    RecyclerView.Adapter<BaseAdapter<T>.ViewHolder>(), Filterable {
    /**
     * Both are copies made in setItems, so later changes to the caller's list do not show until
     * setItems runs again.
     */
    private var allItems = ArrayList<T>()
    private var items = ArrayList<T>()

    inner class ViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(list: List<T>) {
        allItems = ArrayList(list)
        items = ArrayList(list)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(context), layoutRes, parent, false))
        initViewHolder(holder)
        // adapterPosition is read at click time because holders are reused; during a pending
        // update it is NO_POSITION and the click is ignored.
        holder.itemView.setOnClickListener { view ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick(view, position, items[position])
        }
        holder.itemView.setOnLongClickListener { view ->
            val position = holder.adapterPosition
            // The subclass's answer becomes the long-click result; false leaves the long click
            // unconsumed.
            position != RecyclerView.NO_POSITION && onItemLongClick(view, position, items[position])
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        onBindItem(holder, position, items[position])
    }

    /** A new row, before any item is bound to it. */
    open fun initViewHolder(holder: ViewHolder) {}

    abstract fun onBindItem(holder: ViewHolder, position: Int, item: T)

    /** The items that match the constraint; all of them unless a subclass says otherwise. */
    open fun filterItems(constraint: CharSequence, list: ArrayList<T>): ArrayList<T> = list

    open fun onItemClick(view: View, position: Int, item: T): Boolean = false

    open fun onItemLongClick(view: View, position: Int, item: T): Boolean = false

    override fun getFilter(): Filter = object : Filter() {
        // Runs on Filter's worker thread. A null constraint becomes an empty one, and filterItems
        // gets a copy, so it may change its list without touching allItems.
        override fun performFiltering(constraint: CharSequence?): FilterResults =
            FilterResults().apply { values = filterItems(constraint ?: "", ArrayList(allItems)) }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // On the main thread the shown list is replaced while allItems stays whole, so every
            // new filter starts from all items.
            items = results.values as ArrayList<T>
            notifyDataSetChanged()
        }
    }
}
