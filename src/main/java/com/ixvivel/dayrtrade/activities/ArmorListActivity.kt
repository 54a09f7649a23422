/*
 * Shows a searchable list of armor from ArmorDB and a detail preview of the piece the user taps.
 * onStart opens the database, hooks the search field to listItems and fills the list. Tapping a
 * row calls showItem, which sets itemPreviewVisible and fills the preview views. toggleLists reads
 * that flag and the display rotation to pick the visible panels: in portrait the preview replaces
 * the list, in landscape the preview appears beside it. The close button and, in portrait only,
 * Back clear the flag through the same toggleLists path.
 */
package com.ixvivel.dayrtrade.activities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Armor
import com.ixvivel.dayrtrade.objects.dataBases.ArmorDB

import kotlinx.android.synthetic.main.activity_armor_list.*
import kotlinx.android.synthetic.main.item_list_item.view.*

class ArmorListActivity : BaseAppCompatActivity() {

    // Holds the activity itself and is set in onCreate before init runs; later calls use it for
    // fonts, inflation and asset loading.
    private lateinit var context : Context
    // True while the preview should show; toggleLists, onBackPressed, showItem and the close
    // button all read or set it.
    private var itemPreviewVisible: Boolean = false
    private lateinit var armorDB: ArmorDB
    // Kept so the next onStart can remove this exact watcher before adding a new one; it is null
    // on the first start.
    private var searchWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_armor_list)
        context = this

        title = getString(R.string.armor_list)

        // init must follow setContentView, because it reaches views from the inflated layout.
        init()
        afterCreated()
    }

    private fun init() {
        // labels
        armor_screen_title_label.typeface = Utils.FontManager.setFreeMono(context)
        armor_list_item_preview_name.typeface = Utils.FontManager.setFreeMono(context)
    }

    override fun onStart() {
        super.onStart()

        // A new ArmorDB is made on each start, so listItems always queries the instance from the
        // latest start.
        armorDB = ArmorDB(context)

        // search
        // The watcher of an earlier start is removed first, so each keystroke lists once.
        armor_list_search.removeTextChangedListener(searchWatcher)
        searchWatcher = object : TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                listItems(text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        }
        armor_list_search.addTextChangedListener(searchWatcher)

        // close item detail preview
        armor_list_item_preview_close.setOnClickListener {
            itemPreviewVisible = false
            toggleLists()
        }

        toggleLists()
        // Fills the list once with the current search, empty before anything is typed, since the
        // watcher only fires on a text change.
        listItems(armor_list_search.text.toString())

    }

    // list items matching the search text
    private fun listItems(searchDefinition: String) {


        // All rows are dropped first, so each search shows only the current matches instead of
        // adding them to the previous ones.
        armor_list.removeAllViews()
        armorDB.getItemsContained(searchDefinition).forEach { item ->

            val row = LayoutInflater.from(context).inflate(R.layout.item_list_item, null)

            // Each row's click handler captures its own item, so a tap opens the preview for that
            // armor.
            row.setOnClickListener {
                showItem(item)
            }

            // List icons load with the item image type and itemId, while the preview in showItem
            // uses the armor image type and id.
            row.item_list_item_icon.setImageBitmap(Utils.IOHelper.getImageFromAssets(context,Utils.IOHelper.IMAGE_TYPE_ITEM,item.itemId))
            row.item_list_item_name.text = item.name

            armor_list.addView(row)
        }
    }

    override fun onBackPressed() {
        // Back only closes the preview in portrait. In any other rotation it leaves the screen
        // even while a preview is open.
        if (itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.PORTRAIT) {
            // This runs only when the flag is true, so it sets the flag to false before
            // toggleLists hides the preview.
            itemPreviewVisible = !itemPreviewVisible
            toggleLists()
        } else {
            super.onBackPressed()
        }
    }

    private fun showItem(item: Armor) {
        itemPreviewVisible = true
        toggleLists()

        armor_list_item_preview_icon.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ARMOR, item.id))
        armor_list_item_preview_name.text = item.name

        armor_list_item_weight.text = Utils.getFormattedWeight(this, item.weight)

        // armor
        armor_list_item_armor.text = "${item.armor} / ${item.armor}"

        // restoration
        armor_list_item_restoration.text = item.restoration.toString()

        // starting
        armor_list_item_starting.text = item.starting.toString()

        // maximum
        armor_list_item_maximum.text = item.maximum.toString()

        // radiation resistance
        armor_list_item_resistance.text = "${item.radiation} %"

        // stealth mod
        if (item.stealth != 0.0) {
            // A stealth of exactly 0.0 hides the whole row; a value such as 5.0 shows as "5.0 %".
            armor_list_item_stealth_box.visibility = View.VISIBLE
            armor_list_item_stealth.text = "${item.stealth} %"
        } else {
            armor_list_item_stealth_box.visibility = View.GONE
        }

        // repair
        if (item.repairable) {
            armor_list_item_repair_items.visibility = View.VISIBLE

            // Rows from an earlier preview are cleared first, so repeated taps don't stack
            // ingredient lists.
            armor_list_item_repair_items_list.removeAllViews()

            val li = LayoutInflater.from(context)

            item.ingredients.forEach { itemRow ->

                val row = li.inflate(R.layout.item_row_small, null)
                val icon      = row.findViewById<ImageView>(R.id.item_row_small_icon)
                val name      = row.findViewById<TextView>(R.id.item_row_small_name)
                val amount    = row.findViewById<TextView>(R.id.item_row_small_amount)

                icon.setImageBitmap(Utils.IOHelper.getImageFromAssets(context,Utils.IOHelper.IMAGE_TYPE_ITEM,itemRow.item.id))
                name.text = itemRow.item.name
                amount.text = Utils.reformatDoubleHumanReadable(itemRow.amount, 0)

                armor_list_item_repair_items_list.addView(row)

            }


        } else {
            // Armor that can't be repaired hides the whole repair section; its old rows stay in
            // place until the next repairable item clears them.
            armor_list_item_repair_items.visibility = View.GONE
        }

    }

    /**
     * toggle between the armor list and the item preview; in landscape the list stays visible
     */
    private fun toggleLists() {
        // In landscape the list view is never touched, so it stays visible beside the preview.
        // ROTATION_180 matches no branch and leaves visibility unchanged.
        if (itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.PORTRAIT) {
            // Portrait with the flag set: the preview fills the screen and the list is removed
            // from the layout.
            armor_list_item_preview.visibility  = View.VISIBLE
            armor_list_view.visibility          = View.GONE
        } else if (!itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.PORTRAIT) {
            armor_list_item_preview.visibility  = View.GONE
            armor_list_view.visibility          = View.VISIBLE
        } else if (itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.LANDSCAPE) {
            armor_list_item_preview.visibility  = View.VISIBLE
        } else  if (!itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.LANDSCAPE) {
            // Landscape without a preview hides only the preview and leaves the list as it was.
            armor_list_item_preview.visibility  = View.GONE
        }
    }
}
