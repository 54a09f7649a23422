/*
 * Shows a searchable, name-sorted list of items and a preview pane for one chosen item. On each
 * start, onStart builds the database objects and wires the search box so that every text change
 * rebuilds the list through listItems. Tapping a row calls showItem, which fills the preview with
 * weight, trade offers per city, description, barter and craft flags, and the items that use the
 * chosen item as an ingredient. The itemPreviewVisible flag is shared by showItem, the close
 * button and back handling, and toggleLists turns it into visibility of the preview and the list
 * for the current rotation.
 */
package com.ixvivel.dayrtrade.activities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.dataBases.CityDB
import com.ixvivel.dayrtrade.objects.dataBases.CraftingDB
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB

import kotlinx.android.synthetic.main.activity_item_list.*
import kotlinx.android.synthetic.main.item_list_item.view.*

class ItemsListActivity : BaseAppCompatActivity() {

    // Set to the activity itself in onCreate, then used for database construction, fonts, row
    // inflation and image loading.
    private lateinit var context: Context

    // Rebuilt on every onStart, and itemDB is read from this same instance, so both always come
    // from one CraftingDB.
    private lateinit var craftingDB: CraftingDB
    private lateinit var itemDB: ItemDB
    private lateinit var cityDB: CityDB

    // Nothing stores this flag in the saved state, so a recreated activity starts with the preview
    // hidden.
    private var itemPreviewVisible = false
    // Holds the watcher added by the most recent onStart, so the next onStart can detach it before
    // adding a new one.
    private var searchWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_list)
        context = this
        title = getString(R.string.items_list)
        // Runs after setContentView because init reaches views of the inflated layout.
        init()
        afterCreated()
    }

    private fun init() {
        item_screen_title_label.typeface = Utils.FontManager.setFreeMono(context)
        item_list_item_preview_name.typeface = Utils.FontManager.setFreeMono(context)
    }

    override fun onStart() {
        super.onStart()

        //DB Classes
        craftingDB = CraftingDB(context)
        itemDB = craftingDB.itemDB
        cityDB = CityDB(context)

        // The watcher of an earlier start is removed first, so each keystroke lists once.
        item_list_search.removeTextChangedListener(searchWatcher)
        searchWatcher = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listItems(s.toString())
            }
        }
        item_list_search.addTextChangedListener(searchWatcher)

        // Closing only clears the flag; toggleLists then hides the preview according to the
        // rotation.
        item_list_item_preview_close.setOnClickListener {
            itemPreviewVisible = false
            toggleLists()
        }

        // Reapplies the current flag for the current rotation, since the rotation may differ from
        // the last start.
        toggleLists()
        // The search text kept from an earlier start still filters the list.
        listItems(item_list_search.text.toString())
    }

    private fun listItems(value: String) {
        // Every row is cleared first, so each search replaces the list instead of appending to it.
        item_list.removeAllViews()
        val itemsContained = itemDB.getItemsContained(value).sortedBy { it.name }
        itemsContained.forEach { item ->
            // An item with id 0 is left out; the items sorted after it are still listed.
            if (item.id == 0)
                return@forEach

            // With a null root, the layout_ attributes on the row's root are not applied at
            // inflation; addView gives the row default parameters.
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_list_item, null)

            itemView.setOnClickListener {
                showItem(item)
            }

            val itemIcon = itemView.item_list_item_icon
            itemIcon.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ITEM, item.id))

            val itemName = itemView.item_list_item_name
            itemName.text = item.name

            item_list.addView(itemView)
        }
    }

    // Portrait is checked because only there does the preview cover the list.
    override fun onBackPressed() {
        // Only in portrait does back close the preview; in any other rotation it goes straight
        // to the default back handling.
        if (itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.PORTRAIT) {
            // The flag is true on this branch, so toggling always sets it to false.
            itemPreviewVisible = !itemPreviewVisible
            toggleLists()
        } else
            super.onBackPressed()
    }

    private fun showItem(item: Item) {
        // The flag is raised and the panes switched before any field is filled.
        itemPreviewVisible = true
        toggleLists()
        var isIngredientString = ""
        var tradableString = ""
        // Duplicate cities are removed so each city heads exactly one block of trades.
        val tradeByItem = cityDB.getCityByItem(item).distinct()

        val itemIconView = item_list_item_preview_icon
        itemIconView.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ITEM, item.id))

        val itemNameView = item_list_item_preview_name
        itemNameView.text = item.name

        val itemWeightView = item_list_item_weight
        itemWeightView.text = Utils.getFormattedWeight(this, item.weight)

        if (tradeByItem.isNotEmpty()) {
            item_list_item_tradable_view.visibility = View.VISIBLE
            // Each city name is followed by one tab-indented line per trade, and blocks are
            // separated by a blank line with none after the last, e.g. "CityA\n\t X > Y
            // (…)\n\nCityB\n\t …".
            tradeByItem.forEachIndexed { currentIndex, city ->
                tradableString += city.name
                cityDB.getTradeByCityAndItem(city, item).forEach {
                    tradableString += "\n\t ${it.buy.name} > ${it.sell.name} (${Utils.getFormattedItemsAmount(this, it.buyAmount, 0)} : ${Utils.getFormattedItemsAmount(this, it.sellAmount, 0)})"
                }
                if (currentIndex < tradeByItem.size - 1)
                    tradableString += "\n\n"
            }

            val tradableView = item_list_item_tradable
            tradableView.text = tradableString
        } else {
            item_list_item_tradable_view.visibility = View.GONE
        }

        // An empty description hides the field instead of showing a blank line.
        if (item.description != "") {
            item_list_item_description.visibility = View.VISIBLE
            item_list_item_description.text = item.description
        } else {
            item_list_item_description.visibility = View.GONE
        }

        val barterView = item_list_item_barter
        // The barter field reflects item.tradable, which is separate from whether any city lists a
        // trade.
        barterView.text = if (item.tradable) getString(R.string.yes) else getString(R.string.no)

        val craftableView = item_list_item_craftable
        craftableView.text = if (item.isCraftable) getString(R.string.yes) else getString(R.string.no)

        val itemList = craftingDB.getItemsByIngredient(item)
        if (itemList.isNotEmpty()) {
            item_list_item_is_ingredient_view.visibility = View.VISIBLE
            // The lambda's item shadows the shown item; names are joined by newlines with none
            // before the first, e.g. three items give "A\nB\nC".
            itemList.forEachIndexed { index, item ->
                isIngredientString += if (index != 0) "\n" else ""
                isIngredientString += item.name
            }
            item_list_item_is_ingredient.text = isIngredientString
        } else {
            item_list_item_is_ingredient_view.visibility = View.GONE
        }
    }

    // Portrait shows either the preview or the list; landscape only switches the preview and
    // leaves the list as it is; any other rotation changes nothing.
    private fun toggleLists() {
        if (itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.PORTRAIT) {
            item_list_item_preview.visibility = View.VISIBLE
            item_list_list.visibility = View.GONE
        } else if (!itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.PORTRAIT) {
            item_list_item_preview.visibility = View.GONE
            item_list_list.visibility = View.VISIBLE
        } else if (itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.LANDSCAPE) {
            item_list_item_preview.visibility = View.VISIBLE
        } else if (!itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.LANDSCAPE) {
            item_list_item_preview.visibility = View.GONE
        }
    }

}
