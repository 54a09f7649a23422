/*
 * Turns one holder layout into an item picker made of a search field, a dropdown button, a reset
 * button and a preview image. The constructor attaches the adapter and the listeners. Choosing an
 * item resolves its id through ItemDB by the shown name and loads that item's asset image into the
 * preview. Reset blanks both the text and the image.
 */
package com.ixvivel.dayrtrade.customAdapter

import android.content.Context
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB

/**
 * autoCompleteHolder must contain views with all four ids used below, because each is bound once
 * during construction.
 */
class ItemSearchDropdown(private val context: Context, autoCompleteHolder: LinearLayout, itemList: ArrayList<SpinnerItemHelper>, itemType: String) {
    private var itemsList: ArrayList<SpinnerItemHelper> = itemList
    private var itemArrayAdapter: SearchSpinnerArrayAdapter = SearchSpinnerArrayAdapter(context, itemsList, itemType)
    private var itemDB: ItemDB = ItemDB(context)

    private val autoComplete: InstantAutoComplete = autoCompleteHolder.findViewById(R.id.autocomplete_item_spinner)
    private val dropdown: ImageButton = autoCompleteHolder.findViewById(R.id.autocomplete_item_dropdown)
    private var imageButton: ImageButton = autoCompleteHolder.findViewById(R.id.autocomplete_item_spinner_reset)

    private var itemPreview: ImageView = autoCompleteHolder.findViewById(R.id.autocomplete_item_preview)

    init {
        autoComplete.setAdapter(this.itemArrayAdapter)

        autoComplete.setOnClickListener {
            autoComplete.showDropDown()
        }

        dropdown.setOnClickListener{
            autoComplete.showDropDown()
        }

        // After a choice the field holds the chosen name, which reloadImage needs; the list is
        // then opened again.
        autoComplete.setOnItemClickListener { _, _, _, _ ->
            autoComplete.showDropDown()
            reloadImage()
        }

        imageButton.setOnClickListener{
            this.clear()
            autoComplete.enoughToFilter()
        }
    }

    /**
     * Creates and attaches a new adapter for newItemList instead of refilling the old one;
     * itemArrayAdapter still refers to the adapter made at construction.
     */
    fun changeItemList(newItemList: ArrayList<SpinnerItemHelper>, itemType: String) {
        val spinnerArrayAdapter = SearchSpinnerArrayAdapter(this.context, newItemList, itemType)
        this.autoComplete.setAdapter(spinnerArrayAdapter)
        itemArrayAdapter.notifyDataSetChanged()
    }

    fun reloadImage() {
        // The lookup uses the exact text in the field, so typed text that names no item cannot
        // resolve to an id.
        val id = itemDB.getItemByName(autoComplete.text.toString()).id

        this.itemPreview.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ITEM, id))
    }

    fun removeImage() {
        // A transparent color resource blanks the preview without removing the view.
        this.itemPreview.setImageResource(R.color.transparent)
    }

    fun clear() {
        removeImage()
        autoComplete.setText("")
    }

}
