/*
 * Shows a saved shopping list of trade entries, each pairing a bought item and amount with a sold
 * item and amount along a route of city ids. drawList reloads the list from storage on every call,
 * clears the three layouts and rebuilds one expandable box per entry plus two totals panels. These
 * panels sum the buy and sell amounts per item name. Deleting an entry removes it, saves the
 * helper object, redraws and offers an undo that puts the entry back and saves again. CityDB and
 * ItemDB turn ids into names and items while boxes are built.
 */
package com.ixvivel.dayrtrade.activities

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.ShoppingListHelper
import com.ixvivel.dayrtrade.objects.dataBases.CityDB
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB

import java.io.IOException

class ShoppingListActivity : BaseAppCompatActivity()
{
    private lateinit var context: Context
    private lateinit var cityDB: CityDB
    private lateinit var itemDB: ItemDB
    /**
     * Stays null until a load succeeds; after a failed load it keeps whatever the last successful
     * load set.
     */
    private var shoppingListHelper: ShoppingListHelper? = null
    /**
     * Starts empty, so a first load that fails makes drawList return early instead of failing on
     * null.
     */
    private var shoppingListEntries: ArrayList<ShoppingListHelper.ShoppingListEntry>? = ArrayList()
    /**
     * Maps item name to the summed buying amount across all entries; cleared at the start of every
     * redraw.
     */
    private val buyItemsList = HashMap<String, Double>()
    private val sellItemsList = HashMap<String, Double>()

    public override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopping_list_screen)
        context = this
        title = getString(R.string.shopping_list)
        // Sets the toolbar label font before the base activity's afterCreated runs.
        init()
        afterCreated()
        // These must exist before drawList runs below, which reads both of them; a lateinit
        // field read earlier would throw.
        cityDB = CityDB(context)
        itemDB = ItemDB(context)

        drawList()
    }

    private fun drawList()
    {
        val totalSellingLayout = findViewById<LinearLayout>(R.id.shopping_list_total_selling_items_needed)
        val totalBuyingLayout = findViewById<LinearLayout>(R.id.shopping_list_total_buying_items_needed)
        val shoppingListLayout = findViewById<LinearLayout>(R.id.shopping_list)

        // Everything is cleared before loading, so an empty or unreadable list still leaves the
        // screen blank rather than showing old rows.
        totalSellingLayout.removeAllViews()
        totalBuyingLayout.removeAllViews()
        shoppingListLayout.removeAllViews()
        buyItemsList.clear()
        sellItemsList.clear()

        try
        {
            // Reads the stored object and casts it; only IOException and ClassNotFoundException
            // are caught below, each shown as a toast.
            shoppingListHelper = Utils.IOHelper.readObject(context, Utils.IOHelper.STATE_SHOPPING_LIST) as ShoppingListHelper
            val buffer = resources.getString(R.string.object_loaded, "ShoppingList") + " - " + shoppingListHelper!!.shoppingListEntries.size
            Utils.CreateToast(context, buffer, false)
        }
        catch (e: IOException)
        {
            e.printStackTrace()
            val buffer = resources.getString(R.string.object_not_loaded, "ShoppingList", e.toString())
            Utils.CreateToast(context, buffer, true)
        }
        catch (e: ClassNotFoundException)
        {
            e.printStackTrace()
            val buffer = resources.getString(R.string.object_not_loaded, "ShoppingList", e.toString())
            Utils.CreateToast(context, buffer, true)
        }
        finally
        {
            // Runs whether or not the load worked, so the entry list is taken from the latest
            // helper that loaded; delete and undo later edit this list, and saveList writes the
            // helper it came from.
            shoppingListHelper?.let { shoppingListEntries = it.shoppingListEntries }
        }

        if (shoppingListEntries == null || shoppingListEntries!!.size == 0)
        {
            return
        }

        val list = ArrayList<CacheShoppingList>()
        for (index in 0 until shoppingListEntries!!.size)
        {
            val entry = shoppingListEntries!![index]
            val startItem = itemDB.getItemById(entry.buyingItemId)
            val startItemAmount = entry.buyingAmount
            val endItem = itemDB.getItemById(entry.sellingItemId)
            val endItemAmount = entry.sellingAmount

            list.add(CacheShoppingList(index, startItem, startItemAmount, endItem, endItemAmount, entry.selling))
        }


        for (index in 0 until shoppingListEntries!!.size)
        {
            val entry = shoppingListEntries!![index]
            val buyingItemId = entry.buyingItemId
            val buyingAmount = entry.buyingAmount
            val sellingItemId = entry.sellingItemId
            val sellingAmount = entry.sellingAmount
            val values = entry.routes

            // Fill buy and sell arrays
            if (buyItemsList.containsKey(itemDB.getItemById(buyingItemId).name))
            {
                var tempAmount: Double = buyItemsList[itemDB.getItemById(buyingItemId).name]!!
                tempAmount += buyingAmount
                buyItemsList[itemDB.getItemById(buyingItemId).name] = tempAmount
            }
            else
            {
                buyItemsList[itemDB.getItemById(buyingItemId).name] = buyingAmount
            }

            if (sellItemsList.containsKey(itemDB.getItemById(sellingItemId).name))
            {
                var tempAmount: Double = sellItemsList[itemDB.getItemById(sellingItemId).name]!!
                tempAmount += sellingAmount
                sellItemsList[itemDB.getItemById(sellingItemId).name] = tempAmount
            }
            else
            {
                sellItemsList[itemDB.getItemById(sellingItemId).name] = sellingAmount
            }

            val box = LayoutInflater.from(context).inflate(R.layout.shopping_list_box, null)
            val routesBox = box.findViewById<LinearLayout>(R.id.shopping_list_dropdown_content)
            // Each box starts with its route section hidden; the click listener below toggles it.
            routesBox.visibility = View.GONE

            // Change color of the box
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                val outerBox = box.findViewById<LinearLayout>(R.id.shopping_list_outer_box)

                // Alternates backgrounds by row parity: rows 0, 2, 4 use box_light and rows 1, 3
                // use box_ochre_bl. The shading is only applied on Lollipop or newer.
                if (index and 1 == 0)
                {
                    outerBox.background = getDrawable(R.drawable.box_light)
                }
                else
                {
                    outerBox.background = getDrawable(R.drawable.box_ochre_bl)
                }
            }

            // Left section
            val leftTextView = box.findViewById<TextView>(R.id.shopping_list_left_city_box)
            var sellCityName = ""

            // The first city id of the route is shown on the left; an empty route leaves the label
            // empty.
            if (values.isNotEmpty())
            {
                sellCityName = cityDB.getCityById(values[0]).name
            }
            leftTextView.text = sellCityName
            val leftImageView = box.findViewById<ImageView>(R.id.shopping_list_left_item_image)
            leftImageView.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ITEM, buyingItemId))
            val leftItemAmountTextView = box.findViewById<TextView>(R.id.shopping_list_left_item_box)
            var buffer = resources.getString(R.string.shopping_list_item_and_amount, itemDB.getItemById(buyingItemId).name,
                    Utils.getFormattedItemsAmount(context, buyingAmount, 0))
            leftItemAmountTextView.text = buffer

            // Setup onClickListener
            box.setOnClickListener { v ->
                val shoppingListDropdownIndicator = v.findViewById<TextView>(R.id.shopping_list_dropdown_indicator)
                // Opening the section sets the indicator to triangle_down, closing sets
                // triangle_up.
                if (routesBox.visibility == View.GONE)
                {
                    shoppingListDropdownIndicator.text = resources.getString(R.string.triangle_down)
                    routesBox.visibility = View.VISIBLE
                }
                else
                {
                    shoppingListDropdownIndicator.text = resources.getString(R.string.triangle_up)
                    routesBox.visibility = View.GONE
                }
            }

            // Route
            // create TextView with whole route and add it
            val routeEntry = TextView(context)
            val routeCity = StringBuilder()

            var i = 0
            // Joins the city names with " > " between them, so the route ids for A, B and C become
            // "A > B > C"; a one-city route gives just "A" and an empty one gives "".
            while (i < values.size)
            {
                if (i < values.size - 1)
                {
                    routeCity.append(cityDB.getCityById(values[i]).name).append(" > ")
                }
                else if (i == values.size - 1)
                {
                    routeCity.append(cityDB.getCityById(values[i]).name)
                }
                else
                {
                    routeCity.append(cityDB.getCityById(values[i]).name).append(" > ")
                }
                i++
            }
            routeEntry.text = routeCity.toString()
            box.findViewById<LinearLayout>(R.id.shopping_list_route).addView(routeEntry)

            // Setup delete button
            val deleteButton = box.findViewById<ImageButton>(R.id.shopping_list_delete)
            // The index is captured when the box is built; this stays correct because every delete
            // or undo calls saveList, which redraws all boxes with fresh indices.
            deleteButton.setOnClickListener { shoppingListDeleteEntry(index) }

            // Right section
            val rightTextView = box.findViewById<TextView>(R.id.shopping_list_right_city_box)
            var buyCityName = ""

            // The right side shows the last city of the route, so for a one-city route left and
            // right show the same name.
            if (values.isNotEmpty())
            {
                buyCityName = cityDB.getCityById(values[values.size - 1]).name
            }
            rightTextView.text = buyCityName
            val rightImageView = box.findViewById<ImageView>(R.id.shopping_list_right_item_image)
            rightImageView.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ITEM, sellingItemId))
            val rightItemAmountTextView = box.findViewById<TextView>(R.id.shopping_list_right_item_box)
            buffer = resources.getString(R.string.shopping_list_item_and_amount, itemDB.getItemById(sellingItemId).name,
                    Utils.getFormattedItemsAmount(context, sellingAmount, 0))
            rightItemAmountTextView.text = buffer
            shoppingListLayout.addView(box)
        }

        // Total Items Needed - Buying
        val inflater = LayoutInflater.from(this)
        // Buying totals are shown one row per distinct item name; the icon is found again by
        // mapping the name back to an id with getIdByName.
        for ((key, amount) in buyItemsList)
        {
            val addView = inflater
                    .inflate(R.layout.shopping_list_short_left_item, null)

            val iv = addView.findViewById<ImageView>(R.id.shopping_list_short_left_item_icon)
            iv.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ITEM, itemDB.getIdByName(key)))

            val tv = addView.findViewById<TextView>(R.id.shopping_list_short_left_item_text)
            val buffer = resources.getString(R.string.shopping_list_item_and_amount, key, Utils.getFormattedItemsAmount(context, amount))
            tv.text = buffer

            totalBuyingLayout.addView(addView)
        }

        // Total Items Needed - Selling
        for ((key, amount) in sellItemsList)
        {
            val addView = inflater
                    .inflate(R.layout.shopping_list_short_right_item, null)

            val iv = addView.findViewById<ImageView>(R.id.shopping_list_short_right_item_icon)
            iv.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ITEM, itemDB.getIdByName(key)))

            val tv = addView.findViewById<TextView>(R.id.shopping_list_short_right_item_text)
            val buffer = resources.getString(R.string.shopping_list_item_and_amount, key, Utils.getFormattedItemsAmount(context, amount))
            tv.text = buffer
            totalSellingLayout.addView(addView)
        }
    }

    /**
     * Removes the entry at the given position, shows a snackbar with an UNDO action, then saves
     * and redraws.
     */
    private fun shoppingListDeleteEntry(index: Int)
    {
        // The entry is kept so the undo action can put it back at the same position.
        val item = shoppingListEntries!![index]

        // The snackbar is anchored to the first view with the delete button id that the activity's
        // findViewById finds.
        val snackbar = Snackbar.make(findViewById(R.id.shopping_list_delete), "Successfully add to shopping list!", Snackbar.LENGTH_LONG)
        snackbar.setAction("UNDO"){
                // Undo puts the entry back at its old index and saves again, and that save also
                // redraws the list.
                shoppingListEntries!!.add(index, item)
                saveList()
        }
        // Action and message colours come from getColor(int), which needs Marshmallow; older
        // devices keep the default snackbar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            snackbar.setActionTextColor(getColor(R.color.lightBrown))

            val snackbarView = snackbar.view
            val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
            textView.setTextColor(getColor(R.color.lightOchre))

        }
        snackbar.show()

        // Removal happens after the snackbar is shown, and saveList then writes the change and
        // rebuilds every box.
        shoppingListEntries!!.removeAt(index)
        saveList()
    }

    /**
     * Writes the whole helper object, not just the entry list, then always calls drawList, which
     * reads the list back from storage so the screen matches what was written.
     */
    private fun saveList()
    {
        try
        {
            // Needs a helper from an earlier successful load; the delete path only runs once
            // drawList has shown entries.
            Utils.IOHelper.writeObject(context, Utils.IOHelper.STATE_SHOPPING_LIST, shoppingListHelper!!)
            val buffer = resources.getString(R.string.object_saved, "ShoppingList")
            Utils.CreateToast(context, buffer)
        }
        catch (e: IOException)
        {
            e.printStackTrace()
            val buffer = resources.getString(R.string.object_not_saved, "ShoppingList", e.toString())
            Utils.CreateToast(context, buffer)
        }
        drawList()
    }

    private fun init()
    {
        val toolbarLabelEquipment = findViewById<TextView>(R.id.toolbar_label_shopping_list)
        toolbarLabelEquipment.typeface = Utils.FontManager.setFreeMono(context)
    }

    /**
     * Holds one entry's position and its resolved buying and selling items with their amounts;
     * toString gives the position and both item names, such as "0 Wood Iron".
     */
    inner class CacheShoppingList(var id: Int = 0, var startItem: Item, var startItemAmount: Double,
                                  var endItem: Item, var endItemAmount: Double, var isSelling: Boolean)
    {
        override fun toString(): String
        {
            return "$id ${startItem.name} ${endItem.name}"
        }
    }
}
