package com.ixvivel.dayrtrade

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.ixvivel.dayrtrade.activities.BarterCompatActivity
import com.ixvivel.dayrtrade.activities.CityTraderCompatActivity
import com.ixvivel.dayrtrade.customAdapter.InstantAutoComplete
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper
import com.ixvivel.dayrtrade.objects.dataBases.CityDB
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.text.DecimalFormat

/** Jobs 8 and 9: city traders and barter, each reached through the drawer. */
@RunWith(RobolectricTestRunner::class)
class CityTradersAndBarterTest {

    @Test
    fun eachCityShowsItsTradersAsBoxesOfItsTradesInOrder() {
        val a = AppHost.drawer(AppHost.startPastOnboarding(), R.id.action_city_trades)
        assertTrue(a is CityTraderCompatActivity)
        val cities = CityDB(a).cityDB
        val spinner = a.findViewById<Spinner>(R.id.city_only_tradings)
        assertEquals(9, spinner.count)
        assertEquals(cities.map { it.name }, (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() })
        assertEquals(2, cities[0].traders.size)
        // the first city is drawn on opening; then every city in turn, and the first again (redrawn, not added)
        (listOf(0) + (1 until 9) + 0).forEach { pos ->
            spinner.setSelection(pos)
            shadowOf(Looper.getMainLooper()).idle()
            val expected = cities[pos].traders.map { t ->
                t.trades.map { "${amount(it.buyAmount)} × ${it.buy.name}|${it.sell.name} × ${amount(it.sellAmount)}" }
            }
            val list = a.findViewById<LinearLayout>(R.id.city_vendor_list)
            val shown = children(list).map { box ->
                // each trade's row is followed by a divider
                children(box as ViewGroup).filterIsInstance<ViewGroup>().map { row ->
                    listOf(R.id.city_trader_left_box_item_image, R.id.city_trader_right_box_item_image)
                        .forEach { assertTrue(row.findViewById<ImageView>(it).drawable is BitmapDrawable) }
                    row.findViewById<TextView>(R.id.city_trader_left_box_amount_name).text.toString() + "|" +
                        row.findViewById<TextView>(R.id.city_trader_right_box_amount_name).text
                }
            }
            assertEquals(cities[pos].name, expected, shown)
        }
    }

    @Test
    fun barterShowsTheAmountByBarterValues() {
        val a = AppHost.drawer(AppHost.startPastOnboarding(), R.id.action_survivor_trader)
        assertTrue(a is BarterCompatActivity)
        val buy = autoComplete(a, R.id.buying_item)
        val sell = autoComplete(a, R.id.selling_item)
        val items = ItemDB(a)
        // both dropdowns offer the tradable items and the "------" entry, sorted by name
        val tradable = (listOf("------") + items.itemDB.filter { it.tradable }.map { it.name }).sortedWith(String.CASE_INSENSITIVE_ORDER)
        assertEquals(tradable, names(buy))
        assertEquals(tradable, names(sell))
        sell.setText("park")
        settle()
        assertEquals(tradable.filter { it.contains("park", true) }, names(sell))
        pick(sell, "Spark Plug")
        buy.setText("ectrod")
        settle()
        pick(buy, "Electrodes")
        assertTrue(preview(a, R.id.buying_item).drawable is BitmapDrawable)

        a.findViewById<EditText>(R.id.survivor_trade_buy_amount).setText("50")
        val ratio = items.getItemByName("Electrodes").barterValue / items.getItemByName("Spark Plug").barterValue
        assertEquals(amount(50 * ratio), result(a))
    }

    @Test
    fun swapEmptyNegativeAndMissingItems() {
        val a = AppHost.drawer(AppHost.startPastOnboarding(), R.id.action_survivor_trader)
        val buy = autoComplete(a, R.id.buying_item)
        val sell = autoComplete(a, R.id.selling_item)
        val field = a.findViewById<EditText>(R.id.survivor_trade_buy_amount)
        val items = ItemDB(a)
        val ratio = items.getItemByName("Honey").barterValue / items.getItemByName("Steel").barterValue
        buy.setText("Honey")
        sell.setText("Steel")
        field.setText("700")
        assertEquals(amount(700 * ratio), result(a))

        // swap exchanges the items, reloads both previews and recomputes with the inverse ratio
        assertNull(preview(a, R.id.selling_item).drawable)
        a.findViewById<View>(R.id.survivor_trade_swap_item_positions).performClick()
        assertEquals("Steel", buy.text.toString())
        assertEquals("Honey", sell.text.toString())
        assertTrue(preview(a, R.id.buying_item).drawable is BitmapDrawable && preview(a, R.id.selling_item).drawable is BitmapDrawable)
        assertEquals(amount(700 / ratio), result(a))

        // an empty amount leaves the result; a negative one is reset to 0
        field.setText("")
        assertEquals(amount(700 / ratio), result(a))
        field.setText("-3")
        assertEquals("0", field.text.toString())
        assertEquals("0", result(a))
        // a lone "-", as typed before a number, is no number yet: the result stays
        field.setText("-")
        assertEquals("0", result(a))

        // the "------" entry is no item: nothing is computed with it
        field.setText("700")
        assertEquals(amount(700 / ratio), result(a))
        sell.setText("------")
        assertEquals(amount(700 / ratio), result(a))
        // no item to buy shows 0
        buy.setText("")
        assertEquals("0", result(a))
    }

    /** The style of the shown amounts: above a thousand in k (one decimal), else a whole number. */
    private fun amount(v: Double) =
        if (v > 1000) DecimalFormat("#,###.#").format(v / 1000) + "k" else DecimalFormat("#,###").format(v)

    private fun children(v: ViewGroup) = (0 until v.childCount).map { v.getChildAt(it) }

    private fun autoComplete(a: Activity, holder: Int) =
        a.findViewById<LinearLayout>(holder).findViewById<InstantAutoComplete>(R.id.autocomplete_item_spinner)

    private fun preview(a: Activity, holder: Int) =
        a.findViewById<LinearLayout>(holder).findViewById<ImageView>(R.id.autocomplete_item_preview)

    private fun result(a: Activity) = a.findViewById<TextView>(R.id.survivor_trade_sell_amount).text.toString()

    private fun names(box: InstantAutoComplete) = (0 until box.adapter.count).map { (box.adapter.getItem(it) as SpinnerItemHelper).name }

    /** Picks the shown entry [name]: its text goes into the box, then the dropdown's item click. */
    private fun pick(box: InstantAutoComplete, name: String) {
        val pos = names(box).indexOf(name)
        box.setText((box.adapter as Filterable).filter.convertResultToString(box.adapter.getItem(pos)))
        box.onItemClickListener.onItemClick(null, null, pos, pos.toLong())
    }

    /** Lets the dropdown's filter thread finish and its results reach the main thread. */
    private fun settle() {
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
