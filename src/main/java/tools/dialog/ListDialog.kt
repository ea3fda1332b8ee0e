/*
 * Shows a modal dialog with a list of strings and passes item taps to a listener. A caller sets
 * title, fills items and sets listener, then calls show(). show() styles the lazily inflated
 * layout, gives the items to a private adapter and places the view in the lazily created dialog.
 * Taps go from the adapter's click callback to listener, and dismiss() closes the dialog.
 */
package tools.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldazo.smartcube.databinding.AdapterDialogListBinding
import com.daldazo.smartcube.databinding.DialogListBinding
import com.system.gyro.shoesTest.R
import project.main.base.BaseAdapter
import util.RoundedBackgroundBuilder
import util.ScreenUtil
import util.ViewUtil
import widget.dialog.base.BaseDialog

class ListDialog constructor(
    val context: Context
) {
    /**
     * Compared only with the empty string in show(), so a title of spaces still leaves the title
     * view visible.
     */
    var title: String = ""
    /**
     * Read when show() runs and handed to the adapter there.
     */
    val items: MutableList<String> = ArrayList()
    /**
     * Its boolean result is returned from the adapter's click callback. When it is null, taps
     * report false.
     */
    var listener: ItemClickListener? = null

    /**
     * Created on first access, so every show() and dismiss() call works on the same dialog
     * instance.
     */
    val dialog: BaseDialog by lazy { BaseDialog(context) }
    /**
     * Inflated without a parent. show() then makes it the dialog's content view.
     */
    val binding: DialogListBinding by lazy { DataBindingUtil.inflate<DialogListBinding>(LayoutInflater.from(context), R.layout.dialog_list, null, false) }

    fun dismiss() = dialog.dismiss()

    /**
     * Returns at once while the dialog is open, so a repeated call does not restyle the views
     * under it.
     */
    fun show() {
        if (dialog.isShowing) return

        binding.apply {
            root.background = RoundedBackgroundBuilder.build(context, 25, 25, 25, 25, R.color.dialog_bg, 0, 0)
            tvTitle.text = title
            ViewUtil.setTextSize(tvTitle, 16)
            if (title == "") {
                tvTitle.visibility = View.GONE
            }

            val layoutManager = object: LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
                    // Index errors during layout are logged instead of crashing
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            }
            recyclerView.layoutManager = layoutManager
            // With more than ten items the list height is fixed at half the screen, so the rows
            // scroll; for example, a 2000 px screen gives 1000 px. With ten or fewer items, the
            // layout's own height applies.
            if (items.size > 10) {
                // If the view has no layout params yet, new full-width ones are made. Their zero
                // height is replaced on the next line.
                val params = recyclerView.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                params.height = (ScreenUtil.screenHeight(context) * 0.5).toInt()
                recyclerView.layoutParams = params
            }
            val orientation = layoutManager.orientation
            // The divider follows the layout manager's vertical orientation, so a line in the
            // dialog_divider color is drawn between rows.
            val itemDecor = DividerItemDecoration(context, orientation).apply {
                val color = ContextCompat.getColor(context, R.color.dialog_divider)
                setDrawable(ColorDrawable(color))
            }
            recyclerView.addItemDecoration(itemDecor)
            adapter.setItems(items)
            recyclerView.adapter = adapter

            // Both sizes come from dimension resources as whole pixels.
            val textSize = context.resources.getDimensionPixelSize(R.dimen.btn_text_size)
            val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.btn_stroke_width)
            ViewUtil.setTextSize(btn, textSize)
            ViewUtil.setStateBackgrounds(
                btn,
                RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.white, R.color.theme_gray, strokeWidth),
                RoundedBackgroundBuilder.build(context, 100, 100, 100, 100, R.color.theme_gray, R.color.theme_gray, strokeWidth),
            )
        }

        dialog.setContentView(binding.root)
        // Back presses and outside taps do not close the dialog; it stays open until dismiss() is
        // called.
        dialog.setCancelable(false)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // A transparent window background leaves only the root view's rounded background visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Binds one string per row. It is an inner class so that clicks can reach the outer listener.
     */
    private inner class ItemAdapter(
        context: Context
    ): BaseAdapter<String>(context, R.layout.adapter_dialog_list) {
        /**
         * Sets text size and colors once per view holder, not on every bind.
         */
        override fun initViewHolder(viewHolder: ViewHolder) {
            val binding = viewHolder.binding as AdapterDialogListBinding
            binding.apply {
                ViewUtil.setTextSize(tvName, 14)
                ViewUtil.setTextColors(tvName, R.color.dialog_txt_message, R.color.txt_gray2)
            }
        }

        /**
         * Returns the list unchanged, so every constraint keeps all items.
         */
        override fun filterItems(constraint: CharSequence, list: ArrayList<String>): ArrayList<String> {
            return list
        }

        override fun onBindItem(viewHolder: ViewHolder, position: Int, data: String) {
            val binding = viewHolder.binding as AdapterDialogListBinding
            binding.apply {
                tvName.text = data
            }
        }

        override fun onItemClick(view: View, position: Int, data: String): Boolean {
            return listener?.onItemClick(position, data) ?: false
        }

        /**
         * Long clicks are always reported as not handled.
         */
        override fun onItemLongClick(view: View, position: Int, data: String): Boolean {
            return false
        }
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, data: String): Boolean
    }

    /**
     * Created on first use and filled with items each time show() runs.
     */
    private val adapter by lazy { ItemAdapter(context) }
}
