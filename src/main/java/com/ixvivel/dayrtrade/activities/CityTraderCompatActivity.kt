/*
 * Shows the trades of the traders in one city, chosen from a spinner. onCreate loads CityDB and
 * fills the spinner with the city names. Each selection calls drawCityVendors with the chosen
 * name. That method clears the vendor container and rebuilds one boxed column per trader of every
 * city with that name. Each column has one inflated row per trade: the buy item on the left, the
 * sell item on the right, and a thin separator after it.
 */
package com.ixvivel.dayrtrade.activities

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.City
import com.ixvivel.dayrtrade.objects.dataBases.CityDB

class CityTraderCompatActivity : BaseAppCompatActivity() {

  private lateinit var context: Context

  private lateinit var cityDB: CityDB
  private lateinit var cityTradesArrayAdapter: ArrayAdapter<String>
  /**
   * Held for drawCityVendors, which searches it by name on every selection.
   */
  private lateinit var cities: ArrayList<City>

  companion object {
    // Direction codes for getFormattedTradeString. LEFT puts the amount before the name, and RIGHT
    // puts the name first.
    private val LEFT = 0
    private val RIGHT = 1
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_city_trader_screen)

    title = getString(R.string.city_traders)

    context = this

    cityDB = CityDB(context)
    cities = cityDB.cityDB

    initTypeFaces()
    afterCreated()

    val cityTrades = cityDB.cityNameList

    cityTradesArrayAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, cityTrades)
    cityTradesArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)

    findViewById<Spinner>(R.id.city_only_tradings).adapter = cityTradesArrayAdapter
    // Spinner also reports its initial selection once laid out, which is what first fills the
    // vendor list; nothing else in onCreate draws it.
    findViewById<Spinner>(R.id.city_only_tradings).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(adapterView: AdapterView<*>, view: View?, pos: Int, id: Long) {
        // Uses the selected name string, not pos, because drawCityVendors matches cities by name.
        drawCityVendors(adapterView.selectedItem.toString())
      }

      override fun onNothingSelected(adapterView: AdapterView<*>) {}
    }
  }

  private fun initTypeFaces() {
    findViewById<TextView>(R.id.toolbar_label_city_vendors).typeface = Utils.FontManager.setFreeMono(this)
    findViewById<TextView>(R.id.city_only_tradings_label).typeface = Utils.FontManager.setFreeMono(this)
  }

  internal fun drawCityVendors(cityTradesCityName: String) {
    // Set Layout params
    val p = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    // Margins are in pixels: 20 below the container and none on the other sides.
    p.setMargins(0, 0, 0, 20)

    findViewById<LinearLayout>(R.id.city_vendor_list).layoutParams = p
    findViewById<LinearLayout>(R.id.city_vendor_list).orientation = LinearLayout.VERTICAL

    // Clearing first makes a new selection replace the list instead of adding to it.
    findViewById<LinearLayout>(R.id.city_vendor_list).removeAllViews()

    // Every city whose name equals the selection is drawn, not only the first match.
    for (city in cities) {
      if (city.name != cityTradesCityName) {
        continue
      }

      for (trader in city.traders) {
        // Create main view
        val viewVendor = LinearLayout(this)
        viewVendor.orientation = LinearLayout.VERTICAL
        viewVendor.setPadding(0, 0, 0, 0)

        viewVendor.background = ContextCompat.getDrawable(context, R.drawable.box)

        for (trade in trader.trades) {
          // Inflate XML
          val vendor = LayoutInflater.from(context).inflate(R.layout.city_trader_row, null)

          // Left item
          vendor.findViewById<ImageView>(R.id.city_trader_left_box_item_image).setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ITEM, trade.buy.id))


          // Left amount & name
          val tvLeftBox = vendor.findViewById<TextView>(R.id.city_trader_left_box_amount_name)
          tvLeftBox.text = getFormattedTradeString(trade.buyAmount, trade.buy.name, LEFT)
          tvLeftBox.typeface = Utils.FontManager.setFreeMono(context)


          // Right item
          vendor.findViewById<ImageView>(R.id.city_trader_right_box_item_image).setImageBitmap(Utils.IOHelper.getImageFromAssets(context, Utils.IOHelper.IMAGE_TYPE_ITEM, trade.sell.id))

          // Right amount & description
          val tvRightBox = vendor.findViewById<TextView>(R.id.city_trader_right_box_amount_name)
          tvRightBox.text = getFormattedTradeString(trade.sellAmount, trade.sell.name, RIGHT)
          tvRightBox.typeface = Utils.FontManager.setFreeMono(context)

          // Create view devider
          val separator = View(context)
          separator.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
          separator.setBackgroundColor(Color.parseColor("#CCCCCC"))

          viewVendor.addView(vendor)
          viewVendor.addView(separator)
        }

        // Add viewVendor to layout
        findViewById<LinearLayout>(R.id.city_vendor_list).addView(viewVendor)
      }
    }
  }

  /**
   * Both sides use the same string resource with the arguments swapped, so its first slot gets the
   * amount on the LEFT and the name on the RIGHT. Any other direction returns "".
   */
  private fun getFormattedTradeString(amount: Double, itemName: String, direction: Int): String {
    var formattedTrade = ""

    when (direction) {
      LEFT -> formattedTrade = context.resources.getString(R.string.shopping_list_item_and_amount, Utils.getFormattedItemsAmount(context, amount), itemName)
      RIGHT -> formattedTrade = context.resources.getString(R.string.shopping_list_item_and_amount, itemName, Utils.getFormattedItemsAmount(context, amount))
    }

    return formattedTrade
  }
}
