/*
 * Lists transports from TransportDB, filtered by a search box, and shows details of a tapped one
 * in a preview panel. onStart opens the database, attaches the search watcher and the close
 * button, then lists the matches for the current search text. Each row's click calls showItem,
 * which sets itemPreviewVisible and fills the preview. toggleLists turns that flag and the screen
 * rotation into the visibility of the list and the preview. In portrait, onBackPressed closes an
 * open preview before leaving the activity.
 */
package com.ixvivel.dayrtrade.activities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Transport
import com.ixvivel.dayrtrade.objects.dataBases.TransportDB

class TransportListActivity : BaseAppCompatActivity() {

    /**
     * True while the preview should show; set by showItem, cleared by the close button and back,
     * read by toggleLists.
     */
    private var itemPreviewVisible = false

    private lateinit var context: Context

    /**
     * Created anew on each onStart, so listItems can only run after the first start.
     */
    private lateinit var transportDB: TransportDB
    /**
     * Holds the watcher added by the latest onStart.
     */
    private var searchWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transport_list)
        context = this
        title = getString(R.string.transport_list)
        init()
        afterCreated()
    }

    private fun init(){
        findViewById<TextView>(R.id.transport_screen_title_label).typeface = Utils.FontManager.setFreeMono(context)
        findViewById<TextView>(R.id.transport_list_item_preview_name).typeface = Utils.FontManager.setFreeMono(context)
    }

    override fun onStart() {
        super.onStart()
        transportDB = TransportDB(context)
        // Each text change queries the database again with the typed text and rebuilds the whole
        // list.
        // The watcher of an earlier start is removed first, so each keystroke lists once.
        findViewById<EditText>(R.id.transport_list_search).removeTextChangedListener(searchWatcher)
        searchWatcher = object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //DO NOTHING
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listItems(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
                //DO NOTHING
            }

        }
        findViewById<EditText>(R.id.transport_list_search).addTextChangedListener(searchWatcher)
        // Closing clears the flag and lets toggleLists hide the preview; in portrait the list
        // comes back.
        findViewById<ImageButton>(R.id.transport_list_item_preview_close).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                itemPreviewVisible = false
                toggleLists()
            }

        })
        // Applies the stored preview state to the current rotation, then fills the list with the
        // current search text.
        toggleLists()
        listItems(findViewById<EditText>(R.id.transport_list_search).text.toString())
    }

    private fun listItems(value: String){
        // Cleared first so each call shows only the matches for value, rather than adding them to
        // the previous result.
        findViewById<LinearLayout>(R.id.transport_list).removeAllViews()
        val transports: List<Transport> = transportDB.getItemsContained(value)
        // Each click listener captures its own transport, so a tap shows the item that was tapped.
        for (transport in transports){
            // Inflated without a parent; the row joins the list only at addView below.
            val item: View = LayoutInflater.from(context).inflate(R.layout.item_list_item, null)
            item.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    showItem(transport)
                }

            })
            // Row icons are loaded from assets by type and transport id, the same way as the
            // preview icon.
            item.findViewById<ImageView>(R.id.item_list_item_icon).setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_TRANSPORT , transport.id))
            (item.findViewById<TextView>(R.id.item_list_item_name)).text = transport.name
            findViewById<LinearLayout>(R.id.transport_list).addView(item)
        }
    }

    override fun onBackPressed() {
        // In portrait, back first closes an open preview; in landscape, or with no preview, the
        // activity is left as usual.
        if (itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.PORTRAIT){
            // Always false after this line, since the branch runs only while the flag was true.
            itemPreviewVisible = !itemPreviewVisible
            toggleLists()
        }
        else
            super.onBackPressed()
    }

    private fun showItem(transport: Transport){
        // Set before toggleLists so the preview becomes visible; in portrait this also hides the
        // list.
        itemPreviewVisible = true
        toggleLists()
        findViewById<ImageView>(R.id.transport_list_item_preview_icon).setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_TRANSPORT , transport.id))
        findViewById<TextView>(R.id.transport_list_item_preview_name).text = transport.name
        // Capacity and weight both go through getFormattedWeight, so they share the same units and
        // format.
        findViewById<TextView>(R.id.transport_list_item_capacity).text = Utils.getFormattedWeight(this, transport.capacity)
        findViewById<TextView>(R.id.transport_list_item_weight).text = Utils.getFormattedWeight(this, transport.weight)
        // Speeds are passed as strings into the transpot_speed format resource.
        findViewById<TextView>(R.id.transport_list_item_road_speed).text = context.resources.getString(R.string.transpot_speed,transport.roadSpeed.toString())
        findViewById<TextView>(R.id.transport_list_item_off_road_speed).text = context.resources.getString(R.string.transpot_speed, transport.offRoadSpeed.toString())
        // Any other fuel type leaves the text from the previously shown transport in place.
        when {
            transport.fuelType == Transport.GASOLINE ->findViewById<TextView>(R.id.transport_list_item_uses_fuel).text = getString(R.string.itemGasoline)
            transport.fuelType == Transport.DIESEL -> findViewById<TextView>(R.id.transport_list_item_uses_fuel).text = getString(R.string.itemDiesel)
            transport.fuelType == Transport.ELECTRO -> findViewById<TextView>(R.id.transport_list_item_uses_fuel).text = getString(R.string.fuelTypeElectro)
            transport.fuelType == Transport.NONE -> findViewById<TextView>(R.id.transport_list_item_uses_fuel).text = getString(R.string.no)
        }
        findViewById<TextView>(R.id.transport_list_item_fuel_consumption).text = transport.fuelUsage.toString()
        // The repair section is shown only for repairable transports, and its rows are rebuilt on
        // each call.
        if(transport.repairable){
            findViewById<LinearLayout>(R.id.transport_list_item_repair_items).visibility = View.VISIBLE
            // Without this, the rows of a previously shown transport would add up with the new
            // ones.
            findViewById<LinearLayout>(R.id.transport_list_item_repair_items_list).removeAllViews()
            val inflater = LayoutInflater.from(context)
            for (ingredient in transport.ingredients){
                val row: View = inflater.inflate(R.layout.item_row_small, null)
                val icon = row.findViewById<ImageView>(R.id.item_row_small_icon)
                val name = row.findViewById<TextView>(R.id.item_row_small_name)
                val amount = row.findViewById<TextView>(R.id.item_row_small_amount)
                icon.setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ITEM,ingredient.item.id))
                name.text = ingredient.item.name
                // The amount goes through reformatDoubleHumanReadable with 0 as the second
                // argument.
                amount.text = Utils.reformatDoubleHumanReadable(ingredient.amount, 0)
                findViewById<LinearLayout>(R.id.transport_list_item_repair_items_list).addView(row)
            }
        }
        else
            findViewById<LinearLayout>(R.id.transport_list_item_repair_items).visibility = View.GONE
    }

    private fun toggleLists(){
        // rotation() returns PORTRAIT or LANDSCAPE, and 2 for ROTATION_180. Portrait shows either the list or the preview, never both. In
        // landscape, reverse landscape included, only the preview is switched and the list keeps
        // its visibility. ROTATION_180 changes nothing.
        if(itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.PORTRAIT){
            findViewById<LinearLayout>(R.id.transport_list_item_preview).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.transport_list_list).visibility = View.GONE
        }
        else if(!itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.PORTRAIT){
            findViewById<LinearLayout>(R.id.transport_list_item_preview).visibility = View.GONE
            findViewById<LinearLayout>(R.id.transport_list_list).visibility = View.VISIBLE
        }
        else if(itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.LANDSCAPE){
            findViewById<LinearLayout>(R.id.transport_list_item_preview).visibility = View.VISIBLE
        }
        else if(!itemPreviewVisible && Utils.DisplayTools.rotation(this) == Utils.DisplayTools.LANDSCAPE){
            findViewById<LinearLayout>(R.id.transport_list_item_preview).visibility = View.GONE
        }
    }
}
