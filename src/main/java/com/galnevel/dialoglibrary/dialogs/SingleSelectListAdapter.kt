/*
 * Adapts a nullable list of any objects to single-choice rows that show each item's toString().
 * The adapter keeps one checked position.
 */
package com.galnevel.dialoglibrary.dialogs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView

/**
 * Rows of a single-choice list; the checked row shows a check mark.
 */
class SingleSelectListAdapter(private val activity: Activity?, private val data: List<Any>?) : BaseAdapter() {

    /**
     * -1 matches no row, so nothing is checked until setChecked is called.
     */
    private var checkedPosition = -1

    fun setChecked(position: Int) {
        // Only stores the position. Rows already on screen change only when getView runs for them
        // again.
        checkedPosition = position
    }

    override fun getCount(): Int = data?.size ?: 0

    override fun getItem(position: Int): Any? = data?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: activity!!.layoutInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false)) as CheckedTextView
        // A null item shows as the text "null", because Kotlin's toString on a nullable value does
        // not throw.
        view.text = getItem(position).toString()
        // This is set on every call, so a recycled view does not keep the check of the row it
        // showed before.
        view.isChecked = position == checkedPosition
        return view
    }
}
