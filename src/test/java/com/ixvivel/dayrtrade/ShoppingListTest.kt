/*
 * Fills the shopping list as a user would: an item and amount are entered on the trade routes
 * screen and two of the listed hops are added, then the shopping list screen is checked. Each
 * saved route shows as a box, and the box() helper joins its four texts with "|". texts() collects
 * every text under a view so totals and routes can be compared as sets. Stored entries are read
 * back from the "shopping_list" file. They show that delete removes an entry and that the
 * snackbar's UNDO puts it back in place, with the main looper idled after each step so posted work
 * completes.
 */
package com.ixvivel.dayrtrade

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvivel.dayrtrade.activities.ShoppingListActivity
import com.ixvivel.dayrtrade.helper.Utils.IOHelper
import com.ixvivel.dayrtrade.objects.ShoppingListHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 11: the shopping list, filled from the trade routes screen as a user fills it. */
@RunWith(RobolectricTestRunner::class)
class ShoppingListTest {

    @Test
    fun savedRoutesShowAsBoxesWithTotalsAndDeleteCanBeUndone() {
        val trades = AppHost.startPastOnboarding()
        trades.findViewById<LinearLayout>(R.id.trading_item).findViewById<EditText>(R.id.autocomplete_item_spinner).setText("Electrodes")
        trades.findViewById<EditText>(R.id.items_amount).setText("10")
        // the first hop (Magnitogorsk: Electrodes -> Cement) and the third (Sverdlovsk: Spark Plug -> Auto Parts)
        val list = trades.findViewById<LinearLayout>(R.id.cities_trading_list)
        // Only children with the trade_list_box id are hops, so indices 0 and 2 below count hops
        // only.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.id == R.id.trade_list_box }
        // Clicking a box expands it so that its add button can be clicked.
        listOf(rows[0], rows[2]).forEach { it.performClick(); it.findViewById<View>(R.id.trade_list_add_button).performClick() }

        val a = AppHost.drawer(trades, R.id.action_shopping_list)
        assertTrue(a is ShoppingListActivity)
        // The route is stored from the received item back to the start: Auto Parts came from
        // Sverdlovsk, Spark Plug from Chelyabinsk, Cement from Magnitogorsk.
        val shown = listOf("Magnitogorsk|Electrodes × 10|Magnitogorsk|Cement × 10",
                           "Sverdlovsk|Electrodes × 10|Magnitogorsk|Auto Parts × 1,000")
        assertEquals(shown, boxes(a).map { box(it) })
        // Both entries buy 10 Electrodes, so the buying total merges them into 20.
        assertEquals(setOf("Electrodes × 20"), texts(a.findViewById(R.id.shopping_list_total_buying_items_needed)))
        assertEquals(setOf("Cement × 10", "Auto Parts × 1,000"), texts(a.findViewById(R.id.shopping_list_total_selling_items_needed)))

        // a tap opens the route "A > B > C"
        listOf("Magnitogorsk", "Sverdlovsk > Chelyabinsk > Magnitogorsk").forEachIndexed { i, route ->
            val box = boxes(a)[i]
            box.performClick()
            assertEquals(View.VISIBLE, box.findViewById<View>(R.id.shopping_list_dropdown_content).visibility)
            assertEquals(setOf(route), texts(box.findViewById(R.id.shopping_list_route)))
        }

        // delete saves without the entry; UNDO puts it back at the same place
        val saved = entries(a)
        // Deleting the first box removes it from the screen, from the stored entries and from the
        // selling totals.
        boxes(a)[0].findViewById<View>(R.id.shopping_list_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown.drop(1), boxes(a).map { box(it) })
        assertEquals(saved.drop(1), entries(a))
        assertEquals(setOf("Auto Parts × 1,000"), texts(a.findViewById(R.id.shopping_list_total_selling_items_needed)))
        a.findViewById<View>(R.id.snackbar_action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, boxes(a).map { box(it) })
        assertEquals(saved, entries(a))
    }

    private fun entries(a: Activity) = (IOHelper.readObject(a, "shopping_list") as ShoppingListHelper).shoppingListEntries.toList()

    private fun boxes(a: Activity): List<View> {
        val list = a.findViewById<LinearLayout>(R.id.shopping_list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Joins the left city, left item, right city and right item texts of a box with "|", giving
     * strings such as the ones in shown.
     */
    private fun box(v: View) = listOf(R.id.shopping_list_left_city_box, R.id.shopping_list_left_item_box,
        R.id.shopping_list_right_city_box, R.id.shopping_list_right_item_box).joinToString("|") { v.findViewById<TextView>(it).text }

    /**
     * Walks the view tree: a TextView gives its text, a ViewGroup the union of its children's
     * texts, and any other view gives nothing. As a set, the result ignores order and duplicates.
     */
    private fun texts(v: View): Set<String> = when (v) {
        is TextView -> setOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }.toSet()
        else -> emptySet()
    }
}
