/*
 * ArrayAdapter for SpinnerItemHelper that filters by a case-insensitive substring of the name and
 * draws striped rows with icons. fullItemList keeps the constructor's items as the filter source.
 * performFiltering builds a fresh resultList from that source, and publishResults clears the
 * adapter and adds the matches back. convertResultToString makes a chosen row put its name into
 * the text field.
 */
package com.ixvivel.dayrtrade.customAdapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper

@SuppressLint("ViewHolder")
class SearchSpinnerArrayAdapter(context: Context, itemList: ArrayList<SpinnerItemHelper>, private val imageType: String) : ArrayAdapter<SpinnerItemHelper>(context, android.R.layout.simple_spinner_dropdown_item, itemList) {
    /**
     * Copy taken at construction; every filter pass reads this, so narrowing the shown rows never
     * loses the others.
     */
    internal var fullItemList: ArrayList<SpinnerItemHelper> = ArrayList(itemList)
    /**
     * Replaced by a new list in every filter pass and handed out as FilterResults.values, so a
     * pass running in the background never changes a list that is being published.
     */
    internal var resultList: ArrayList<SpinnerItemHelper> = ArrayList(itemList)

    /**
     * Refills only resultList; fullItemList, the filter source, stays as it was.
     */
    fun rebuildLists(itemList: ArrayList<SpinnerItemHelper>) {
        this.resultList.clear()

        for (item in itemList) {
            resultList.add(item)
        }
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // Inflates with parent but attachToRoot false, which applies the parent's layout params
        // without adding the row, and ignores convertView, hence the ViewHolder lint suppression.
        val view = inflater.inflate(R.layout.custom_spinner_row, parent, false)

        val spinnerItem = getItem(position)
        val spinnerItemName = view.findViewById<TextView>(R.id.item_name)
        val spinnerItemIcon = view.findViewById<ImageView>(R.id.item_icon)

        spinnerItemName.text = spinnerItem!!.name

        // An id of -1 leaves the icon empty instead of loading an asset.
        if (spinnerItem.id != -1) {
            spinnerItemIcon.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, imageType, spinnerItem.id))
        }

        // Rows alternate colours by position: 0, 2, 4 get R.color.odd and 1, 3, 5 get
        // R.color.even.
        if (position % 2 == 0) {
            view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.odd))
        } else {
            view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.even))
        }

        return view
    }

    private val myFilter = object: Filter() {
        override fun convertResultToString(resultValue: Any): CharSequence {
            return (resultValue as SpinnerItemHelper).name
        }

        // Each item is kept when its name contains the constraint ignoring case, so "ax" keeps
        // both "Axe" and "Iron AXE". An empty constraint keeps every item, either through the else
        // branch or because every name contains the empty string.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            resultList = ArrayList()

            for (item in fullItemList) {
                if(constraint != "") {
                    if(item.name.contains(constraint.toString(), true)) {
                        resultList.add(item)
                    }
                } else {
                    resultList.add(item)
                }
            }

            val filterResult = FilterResults()

            filterResult.values = resultList
            filterResult.count = resultList.size

            return  filterResult
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // With zero matches the displayed rows are left as they were, so the list keeps
            // showing the last non-empty result.
            if(results.count > 0) {
                @Suppress("UNCHECKED_CAST")
                val updatedList: ArrayList<SpinnerItemHelper> = results.values as ArrayList<SpinnerItemHelper>

                if(results.count > 0) {
                    // ArrayAdapter edits the list it was given, so clear and add also change the
                    // caller's itemList. The full set survives in fullItemList.
                    this@SearchSpinnerArrayAdapter.clear()
                    for (item in updatedList) {
                        this@SearchSpinnerArrayAdapter.add(item)
                        this@SearchSpinnerArrayAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Gives the AutoCompleteTextView this substring filter in place of ArrayAdapter's own filter.
     */
    override fun getFilter(): Filter {
        return myFilter
    }
}
