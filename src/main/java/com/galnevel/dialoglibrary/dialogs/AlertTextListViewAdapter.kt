/*
 * Adapts a nullable list of maps to single-text rows. Each row joins its map's values in key
 * order.
 */
package com.galnevel.dialoglibrary.dialogs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Rows of a text list; each row shows the values of its map, in key order.
 */
class AlertTextListViewAdapter(private val activity: Activity?, private val arrayList: ArrayList<HashMap<String, Any>>?) : BaseAdapter() {

    /**
     * A null list yields zero rows instead of failing.
     */
    override fun getCount(): Int = arrayList?.size ?: 0

    override fun getItem(position: Int): HashMap<String, Any>? = arrayList?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused, and the platform's one-line layout is inflated only when none
        // is given. The cast holds because that layout's root is a TextView.
        val view = (convertView ?: activity!!.layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
        // toSortedMap orders the entries by key, so {b=y, a=x} shows as "x y" whatever order the
        // HashMap iterates in.
        view.text = getItem(position)!!.toSortedMap().values.joinToString(" ")
        return view
    }
}
