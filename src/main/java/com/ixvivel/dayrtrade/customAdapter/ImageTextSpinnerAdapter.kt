/*
 * Shows each SpinnerItemHelper as a row holding an asset image and its name, for use in a spinner.
 * Each row's image is loaded by combining imageType with the item's id as a string. The list is
 * read straight from spinnerItems by position, and getItem gives back nothing.
 */
package com.ixvivel.dayrtrade.customAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper

class ImageTextSpinnerAdapter(private var context: Context,
                              private var spinnerItems: ArrayList<SpinnerItemHelper>,
                              private var imageType: String) : BaseAdapter() {

    var inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(this.context)
    }

    fun clear() {
        this.spinnerItems.clear()
    }


    /**
     * Replaces the backing list with items instead of appending to it, so a later clear() empties
     * items itself.
     */
    fun addAll(items: ArrayList<SpinnerItemHelper>) {
        this.spinnerItems = items
    }

    /**
     * Scans in order and returns the index of the first item whose name equals name exactly
     * (case-sensitive), or -1 when none matches or the list is empty.
     */
    fun getPositionByName(name: String): Int {
        for (i in this.spinnerItems.indices) {
            val element = this.spinnerItems[i]

            if (element.name == name) {
                return i
            }
        }

        return -1
    }

    override fun getCount(): Int {
        return this.spinnerItems.size
    }

    /**
     * Returns null for every position, so callers read rows through spinnerItems or
     * getPositionByName instead.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return this.spinnerItems[position].id.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A fresh row is inflated on every call and convertView is never reused.
        val view = inflater.inflate(R.layout.custom_spinner_row, null)

        val icon = view.findViewById<ImageView>(R.id.item_icon)
        val spinnerItem = view.findViewById<TextView>(R.id.item_name)

        icon.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, imageType, this.spinnerItems[position].id.toString()))
        spinnerItem.text = this.spinnerItems[position].name

        return view
    }
}
