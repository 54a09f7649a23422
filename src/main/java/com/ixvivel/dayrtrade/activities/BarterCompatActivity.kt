/*
 * Converts an amount of one tradable item into the matching amount of another, using the barter
 * values of both. onCreate loads ItemDB, builds one search dropdown for the buy side and one for
 * the sell side, and keeps the autocomplete field inside each. onStart attaches watchers to both
 * item fields and to the amount field, and every change reruns executeCalculation. That method
 * looks both items up by their typed names and writes amount × buy value ÷ sell value into the
 * result label. The swap button exchanges the two item texts, which fires the same watchers.
 */
package com.ixvivel.dayrtrade.activities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.customAdapter.ItemSearchDropdown
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.SortSpinnerItemsByName
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB

import java.util.Collections

class BarterCompatActivity : BaseAppCompatActivity() {

  private val TAG = this.javaClass.simpleName

  private lateinit var context: Context

  private lateinit var sellingItemDropdown: ItemSearchDropdown
  private lateinit var buyingItemDropdown: ItemSearchDropdown
  private lateinit var itemDB: ItemDB

  private lateinit var sellingItem: AutoCompleteTextView
  private lateinit var buyingItem: AutoCompleteTextView

  /**
   * Looked up again from the field texts on every calculation, so these always match the last pass
   * and not a stored choice.
   */
  private var selectedBuyItem: Item? = null
  private var selectedSellItem: Item? = null
  /**
   * Kept between starts so that onStart can remove the exact instance it added last time.
   */
  private var sellingItemWatcher: TextWatcher? = null
  private var buyingItemWatcher: TextWatcher? = null
  private var amountWatcher: TextWatcher? = null

  /**
   * Builds a new list on each call, so the two dropdowns never share one. It reads itemDB, so it
   * must run after itemDB is assigned. The "------" entry with id -1 is sorted along with the
   * items, so its place follows the comparator.
   */
  private fun getSpinnerItems(): ArrayList<SpinnerItemHelper> {
    val spinnerItems = ArrayList<SpinnerItemHelper>()

    spinnerItems.add(SpinnerItemHelper(-1, "------"))

    // Put the tradable items into the spinner
    itemDB.itemDB.filter { it.tradable }.mapTo(spinnerItems) { SpinnerItemHelper(it.id, it.name) }

    // Sort our spinner items list by name
        Collections.sort(spinnerItems, SortSpinnerItemsByName())

    return spinnerItems
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_barter)

    context = this
    title = getString(R.string.bartering)

    init()
    afterCreated()

    // Must come before getSpinnerItems below; the lateinit field would throw if read earlier.
    itemDB = ItemDB(context)

    buyingItemDropdown = ItemSearchDropdown(context, findViewById(R.id.buying_item), getSpinnerItems(), Utils.IOHelper.IMAGE_TYPE_ITEM)
    // Both dropdown layouts hold a child with the same id, so the lookup is scoped to each
    // container to get the right field.
    buyingItem = findViewById<LinearLayout>(R.id.buying_item).findViewById<AutoCompleteTextView>(R.id.autocomplete_item_spinner)

    sellingItemDropdown = ItemSearchDropdown(context, findViewById(R.id.selling_item), getSpinnerItems(), Utils.IOHelper.IMAGE_TYPE_ITEM)
    sellingItem = findViewById<LinearLayout>(R.id.selling_item).findViewById<AutoCompleteTextView>(R.id.autocomplete_item_spinner)
  }

  override fun onStart() {
    super.onStart()

    // The watchers of an earlier start are removed first, so each change calculates once.
    sellingItem.removeTextChangedListener(sellingItemWatcher)
    sellingItemWatcher = object : TextWatcher {
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        executeCalculation()
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

      }

      override fun afterTextChanged(s: Editable) {

      }
    }
    sellingItem.addTextChangedListener(sellingItemWatcher)

    buyingItem.removeTextChangedListener(buyingItemWatcher)
    buyingItemWatcher = object : TextWatcher {
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        executeCalculation()
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

      }

      override fun afterTextChanged(s: Editable) {

      }
    }
    buyingItem.addTextChangedListener(buyingItemWatcher)

    // The amount field gets the same remove-then-add treatment as the item fields, so a restart
    // never stacks two watchers on it.
    findViewById<EditText>(R.id.survivor_trade_buy_amount).removeTextChangedListener(amountWatcher)
    amountWatcher = object : TextWatcher {
      override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        executeCalculation()
      }

      override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

      override fun afterTextChanged(editable: Editable) {}
    }
    findViewById<EditText>(R.id.survivor_trade_buy_amount).addTextChangedListener(amountWatcher)

    // setOnClickListener replaces any earlier listener, so no removal is needed on restart.
    findViewById<ImageButton>(R.id.survivor_trade_swap_item_positions).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {

        swapPositions()
      }
    })
  }

  /**
   * Wenn der Benutzer auf Swap Button drück sollen sich die
   * Items von Kaufen und Verkaufen vertauschen, in dieser Methode wird dies gemacht
   */
  private fun swapPositions() {

    // Both texts are read before either is set, because each setText fires a watcher and changes
    // the field.
    val buyItem = buyingItem.text.toString()
    val sellItem = sellingItem.text.toString()

    // The first setText triggers a calculation while both fields briefly hold the same item. The
    // second setText triggers the final, correct one.
    buyingItem.setText(sellItem)
    sellingItem.setText(buyItem)

    buyingItemDropdown.reloadImage()
    sellingItemDropdown.reloadImage()
  }

  /**
   * An empty amount leaves the result label untouched. An empty buy field shows "0".
   */
  private fun executeCalculation() {
    if (findViewById<EditText>(R.id.survivor_trade_buy_amount).text == null || findViewById<EditText>(R.id.survivor_trade_buy_amount).text.toString().length == 0) {
      return
    }

    if (buyingItem.text.toString() == "") {
      findViewById<TextView>(R.id.survivor_trade_sell_amount).text = "0"
      return
    }

    // setText fires this field's watcher, so executeCalculation runs again with "0". The read
    // below in this pass then also sees "0". Text that is no number yet, such as "-" or ".", is
    // treated like an empty field.
    if ((findViewById<EditText>(R.id.survivor_trade_buy_amount).text.toString().toDoubleOrNull() ?: return) < 0) {
      findViewById<EditText>(R.id.survivor_trade_buy_amount).setText("0")
    }

    // getItemByName matches the whole typed text, so a partly typed name is resolved like a full
    // one.
    selectedBuyItem = itemDB.getItemByName(buyingItem.text.toString())
    selectedSellItem = itemDB.getItemByName(sellingItem.text.toString())


    // Just do calculation when both spinner items were selected and *not* -----
    if (selectedSellItem!!.id != 0 && selectedBuyItem!!.id != 0) {
      // Example: buy value 10, sell value 2 and amount 3 give a multiplier of 5 and a result of
      // 15.
      val multiplier = selectedBuyItem!!.barterValue / selectedSellItem!!.barterValue
      val enteredValue = findViewById<EditText>(R.id.survivor_trade_buy_amount).text.toString().toDouble()
      val result = multiplier * enteredValue

      findViewById<TextView>(R.id.survivor_trade_sell_amount).text = Utils.getFormattedItemsAmount(context, result)
    }
  }

  /**
   * Set the fonts of the title and result labels
   */
  private fun init() {
    // Runs from onCreate after setContentView, because these views exist only once the layout is
    // set.
    findViewById<TextView>(R.id.survivor_trade_title_label).typeface = Utils.FontManager.setFreeMono(this)
    findViewById<TextView>(R.id.survivor_trade_sell_amount).typeface = Utils.FontManager.setFreeMono(this)
  }
}
