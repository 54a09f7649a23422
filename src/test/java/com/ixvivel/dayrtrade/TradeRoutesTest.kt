package com.ixvivel.dayrtrade

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.EditText
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.ixvivel.dayrtrade.activities.TradingRoutesActivity
import com.ixvivel.dayrtrade.customAdapter.InstantAutoComplete
import com.ixvivel.dayrtrade.helper.Utils.IOHelper
import com.ixvivel.dayrtrade.objects.ShoppingListHelper
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper
import com.ixvivel.dayrtrade.objects.TradeDistance
import com.ixvivel.dayrtrade.objects.dataBases.CityDB
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB
import com.ixvivel.dayrtrade.objects.dataBases.TransportDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.text.DecimalFormat

/** Job 7: trade routes, from the launcher, with the rules the chains rest on. */
@RunWith(RobolectricTestRunner::class)
class TradeRoutesTest {

    // Selling 10 Electrodes, checked by hand against GameVersionTradingRoutes: each hop scales the
    // amount by the trader's ratio; Chelyabinsk's Lead -> Electrodes leads back to the first hop,
    // which ends that chain, and the walk goes on with Lead's other trader (Irkutsk, Paper).
    private val electrodesChain = listOf(
        "Magnitogorsk|10 × Electrodes|10 × Cement",
        "Chelyabinsk|10 × Cement|100 × Spark Plug",
        "Sverdlovsk|100 × Spark Plug|1,000 × Auto Parts",
        "Tyumen|1,000 × Auto Parts|20 × Colloidal Sulfur",
        "Petropavlovsk|20 × Colloidal Sulfur|500 × Tea Bags",
        "Omsk|500 × Tea Bags|20 × Potassium Nitrate",
        "Novosibirsk|20 × Potassium Nitrate|1,000 × Sugar",
        "Krasnoyarsk|1,000 × Sugar|1,000 × Tape",
        "Irkutsk|1,000 × Tape|2.5k × Salt",
        "Krasnoyarsk|2.5k × Salt|10 × Rubber Parts",
        "Novosibirsk|10 × Rubber Parts|200 × Coffee",
        "Omsk|200 × Coffee|40 × Vodka",
        "Petropavlovsk|40 × Vodka|800 × Cigarettes",
        "Tyumen|800 × Cigarettes|20k × Machine Oil",
        "Sverdlovsk|20k × Machine Oil|100k × Lead",
        "Chelyabinsk|100k × Lead|10 × Electrodes",
        "Irkutsk|100k × Lead|5k × Paper")

    @Test
    fun sellingElectrodesListsTheChainAndAddsARouteToTheShoppingList() {
        val a = AppHost.startPastOnboarding()
        assertTrue(a is TradingRoutesActivity)
        val box = autoComplete(a)
        val amount = a.findViewById<EditText>(R.id.items_amount)

        // thousand separators and the amount buttons; with no item nothing is computed
        amount.setText("1100")
        assertEquals("1,100", amount.text.toString())
        listOf(R.id.trade_amount_minus_one_thousand to "100", R.id.trade_amount_minus_one_hundred to "0",
            R.id.trade_amount_plus_one_thousand to "1,000", R.id.trade_amount_plus_one_hundred to "1,100",
            R.id.trade_amount_zero to "0").forEach { (button, shown) ->
            a.findViewById<View>(button).performClick()
            assertEquals(shown, amount.text.toString())
        }
        assertEquals(0, rows(a).size)

        // the Sell tab's dropdown offers what the traders take, filtered as typed
        box.setText("ectrod")
        settle()
        val taken = CityDB(a).cityDB.flatMap { it.traders }.flatMap { it.trades }.map { it.buy.name }.distinct()
        assertEquals(taken.filter { it.contains("ectrod", true) }, names(box))
        // picking the entry: its text goes into the box, then the dropdown's item click
        box.setText((box.adapter as Filterable).filter.convertResultToString(box.adapter.getItem(0)))
        box.onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals("Electrodes", box.text.toString())
        assertTrue(preview(a).drawable is BitmapDrawable)

        amount.setText("10")
        assertEquals(electrodesChain, rows(a).map { row(it) })
        assertTrue(rows(a).none { red(it) })
        // no transport in the profile: no distance, fuel, time or load bar
        val first = rows(a)[0]
        listOf(R.id.trade_list_distance, R.id.trade_list_fuel, R.id.trade_list_duration, R.id.trade_list_weight_progress)
            .forEach { assertEquals(View.GONE, first.findViewById<View>(it).visibility) }

        // a row click shows its add button, which saves the route
        val buttons = first.findViewById<View>(R.id.trade_list_button_container)
        first.performClick()
        assertEquals(View.VISIBLE, buttons.visibility)
        first.findViewById<View>(R.id.trade_list_add_button).performClick()
        assertEquals(a.getString(R.string.added_to_list), ShadowToast.getTextOfLatestToast())
        val items = ItemDB(a)
        val saved = (IOHelper.readObject(a, "shopping_list") as ShoppingListHelper).shoppingListEntries
        assertEquals(listOf(ShoppingListHelper.ShoppingListEntry(items.getIdByName("Electrodes"), 10.0,
            items.getIdByName("Cement"), 10.0, listOf(0), true)), saved)

        // reset empties the field and the preview
        a.findViewById<LinearLayout>(R.id.trading_item).findViewById<View>(R.id.autocomplete_item_spinner_reset).performClick()
        assertEquals("", box.text.toString())
        assertTrue(preview(a).drawable is ColorDrawable)
    }

    @Test
    fun distanceFuelTravelTimeAndLoadFollowTheProfile() {
        var a = AppHost.drawer(AppHost.startPastOnboarding(), R.id.action_profile_settings)
        val transports = TransportDB(a)
        val car = transports.getTransportById(8)
        a.findViewById<Spinner>(R.id.starting_city_spinner).setSelection(1)
        a.findViewById<Spinner>(R.id.transport_spinner).setSelection(7)
        shadowOf(Looper.getMainLooper()).idle()
        a.findViewById<EditText>(R.id.transport_weight_equipment_preload).setText("5")

        a = AppHost.drawer(a, R.id.action_trade_routes)
        autoComplete(a).setText("Electrodes")
        a.findViewById<EditText>(R.id.items_amount).setText("10")
        val cities = CityDB(a)
        val distances = TradeDistance()
        var total = 0
        var days = 0
        rows(a).forEachIndexed { i, r ->
            // distances from the starting city add up hop by hop; the last row, Lead's other
            // trader, starts a route of its own
            val distance = distances.getDistance(1, cities.getCityIdByName(text(r, R.id.trade_list_city)))
            total = if (i == rows(a).lastIndex) distance else total + distance
            assertEquals("$total km", text(r, R.id.trade_list_distance))
            assertEquals(DecimalFormat("#,###.##").format(total / 100.0 * car.fuelUsage) + " l fuel", text(r, R.id.trade_list_fuel))
            val hours = total / ((car.roadSpeed + car.offRoadSpeed) / 2)
            val time = if (hours <= 24) DecimalFormat("#,###.#").format(hours) + " hours"
                       else DecimalFormat("#,###.#").format(hours / 24) + " days"
            if (hours > 24) days++
            assertEquals(time, text(r, R.id.trade_list_duration))
        }
        assertTrue(days in 1 until rows(a).size)
        val bar = rows(a)[0].findViewById<ProgressBar>(R.id.trade_list_weight_progress)
        assertEquals(View.VISIBLE, bar.visibility)
        // 10 × 1 kg on the GAZ-24's 1 t is 1 %, plus 5 points of equipment
        assertEquals(6, bar.progress)
        assertEquals(PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), tint(bar))
        // 1,000 × 1 kg fills the 1 t: over the capacity, full and red
        a.findViewById<EditText>(R.id.items_amount).setText("1000")
        val full = rows(a)[0].findViewById<ProgressBar>(R.id.trade_list_weight_progress)
        assertEquals(100, full.progress)
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), tint(full))
    }

    private fun tint(bar: ProgressBar) = ((bar.progressDrawable as LayerDrawable)
        .findDrawableByLayerId(android.R.id.progress) as DrawableWrapper).drawable!!.colorFilter

    @Test
    fun belowOneIsRedAndEndsTheChainAndTabAmountItemComeBack() {
        var a = AppHost.startPastOnboarding()
        autoComplete(a).setText("Auto Parts")
        a.findViewById<EditText>(R.id.items_amount).setText("10")
        // Tyumen takes 50 Auto Parts for 1 Colloidal Sulfur: 0.2, shown red, and no further hop
        assertEquals(listOf("Tyumen|10 × Auto Parts|0 × Colloidal Sulfur"), rows(a).map { row(it) })
        assertTrue(red(rows(a)[0]))
        // a red row ends only its own chain: the later trades for the item are still listed
        autoComplete(a).setText("Sulfuric Acid")
        assertEquals(listOf("Magnitogorsk|10 × Sulfuric Acid|0 × Cement", "Tyumen|10 × Sulfuric Acid|10k × Gasoline",
            "Tyumen|10 × Sulfuric Acid|20k × Diesel"), rows(a).map { row(it) })
        assertEquals(listOf(true, false, false), rows(a).map { red(it) })

        // Buy tab: 1 Scrap from Magnitogorsk's 1 Flour -> 10 Scrap needs 0.1 Flour
        a.findViewById<TabLayout>(R.id.trading_routes_tab_layout).getTabAt(1)!!.select()
        assertEquals("", autoComplete(a).text.toString())
        val sold = CityDB(a).cityDB.flatMap { it.traders }.flatMap { it.trades }.map { it.sell.name }.distinct()
        assertEquals(listOf(a.getString(R.string.cache_separator)) + sold.sortedWith(String.CASE_INSENSITIVE_ORDER), names(autoComplete(a)))
        autoComplete(a).setText("Scrap")
        a.findViewById<EditText>(R.id.items_amount).setText("1")
        val buying = listOf("Magnitogorsk|1 × Scrap|0 × Flour")
        assertEquals(buying, rows(a).map { row(it) })
        assertTrue(red(rows(a)[0]))

        // leave and come back: Buy tab, amount and item are restored and computed again
        a = AppHost.drawer(AppHost.drawer(a, R.id.action_city_trades), R.id.action_trade_routes)
        assertEquals(1, a.findViewById<TabLayout>(R.id.trading_routes_tab_layout).selectedTabPosition)
        assertEquals("1", a.findViewById<EditText>(R.id.items_amount).text.toString())
        assertEquals("Scrap", autoComplete(a).text.toString())
        assertEquals(buying, rows(a).map { row(it) })
    }

    private fun autoComplete(a: Activity) =
        a.findViewById<LinearLayout>(R.id.trading_item).findViewById<InstantAutoComplete>(R.id.autocomplete_item_spinner)

    private fun preview(a: Activity) =
        a.findViewById<LinearLayout>(R.id.trading_item).findViewById<ImageView>(R.id.autocomplete_item_preview)

    private fun names(box: InstantAutoComplete) = (0 until box.adapter.count).map { (box.adapter.getItem(it) as SpinnerItemHelper).name }

    private fun rows(a: Activity): List<View> {
        val list = a.findViewById<LinearLayout>(R.id.cities_trading_list)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.id == R.id.trade_list_box }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun row(v: View) = listOf(text(v, R.id.trade_list_city), text(v, R.id.trade_list_buying_item_amount_weight).lines()[0],
        text(v, R.id.trade_list_selling_item_amount_weight).lines()[0]).joinToString("|")

    private fun red(v: View) = listOf(R.id.trade_list_buying_item_amount_weight, R.id.trade_list_selling_item_amount_weight)
        .any { v.findViewById<TextView>(it).currentTextColor == Color.RED }

    /** Lets the dropdown's filter thread finish and its results reach the main thread. */
    private fun settle() {
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
