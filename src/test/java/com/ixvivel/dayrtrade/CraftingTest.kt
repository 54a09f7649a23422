/*
 * Drives the crafting screen as a user would: it opens the screen through the drawer, touches the
 * type spinner, picks an item, types an amount, and then reads the time, the runs and the
 * ingredient rows. It also adds entries to the crafting list and edits or deletes them through
 * dialogs. Expected values are recomputed from CraftingDB recipes using the screen's formatting
 * rules, with half-even rounding, stripped trailing zeros and hours or minutes, so the assertions
 * follow the data instead of fixed numbers. Persistence is checked by reading the stored
 * "crafting_list" object back through Utils.IOHelper. Each user action is followed by idling the
 * main looper, so that posted UI work runs before views are read.
 */
package com.ixvivel.dayrtrade

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.CraftingList
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper
import com.ixvivel.dayrtrade.objects.dataBases.CraftingDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.math.RoundingMode

/** Job 10: the crafting tab and the crafting list tab of CraftingActivity, reached from the launcher. */
@RunWith(RobolectricTestRunner::class)
class CraftingTest {

    /**
     * Ids of a row's name and amount fields, the ingredient container, the saved-list container
     * and the add button.
     */
    private val NAME = R.id.crafting_screen_list_item_name
    private val AMOUNT = R.id.crafting_screen_list_item_amount
    private val INGREDIENTS = R.id.crafting_screen_crafting_list
    private val LIST = R.id.crafting_screen_user_crafting_list
    private val ADD = R.id.crafting_screen_add_to_crafting_list
    /**
     * A getter, so the application context is looked up on each use.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Built once for each test instance, on its first use.
     */
    private val db by lazy { CraftingDB(ctx) }
    /**
     * Finds the item by its English resource name, so the tests hard-code no item ids.
     */
    private fun item(nameRes: Int): Item = db.itemDB.getItemByName(ctx.getString(nameRes))
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Sends a single ACTION_DOWN at (1,1) with no UP or click; the add button and the type spinner
     * react to this touch itself.
     */
    private fun touch(v: View) { v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0)); idle() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Rounds the exact binary value half-even to n places, strips trailing zeros and prints
     * without an exponent: dec(2.5, 0) is "2", dec(3.0, 1) is "3", and 100 stays "100" rather than
     * "1E+2".
     */
    private fun dec(x: Double, n: Int) = BigDecimal(x).setScale(n, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString()
    private fun num(d: Double) = dec(d, 1)
    /** The time rule: above 3600 in hours, else in minutes, with three decimals at 60 or below. */
    private fun timeText(t: Double) = when {
        // t counts seconds, as the divisions show: 5400 gives 1.5 hours, 90 gives 1.5 minutes, and
        // 30 gives 0.5 minutes using three decimals.
        t > 3600 -> ctx.getString(R.string.hours, dec(t / 3600, 1))
        t > 60 -> ctx.getString(R.string.minutes, dec(t / 60, 1))
        else -> ctx.getString(R.string.minutes, dec(t / 60, 3))
    }
    /**
     * The stored crafting list as (id, amount) pairs in stored order; this throws if nothing has
     * been saved.
     */
    private fun saved() = (Utils.IOHelper.readObject(ctx, "crafting_list") as CraftingList).craftingList.map { it.id to it.amount }

    /**
     * With early access on, the settings are written before the drawer opens the screen, so the
     * flag is in place when the screen starts.
     */
    private fun openCrafting(earlyAccess: Boolean = false): Activity {
        val routes = AppHost.startPastOnboarding()
        if (earlyAccess) {
            val settings = Utils.IOHelper.getSettings(routes).apply { isEarlyAccess = true }
            Utils.IOHelper.writeObject(routes, "settings", settings)
        }
        return AppHost.drawer(routes, R.id.action_crafting)
    }

    /**
     * The dropdown is nested inside the crafting_item include, which shares its id with other
     * screens.
     */
    private fun autoComplete(a: Activity) = a.findViewById<View>(R.id.crafting_item).findViewById<AutoCompleteTextView>(R.id.autocomplete_item_spinner)

    /** As a user: touches the type spinner and picks the item's type, picks the item in the dropdown, types the amount. */
    private fun craft(a: Activity, item: Item, amount: String): Set<String> {
        val spinner = a.findViewById<Spinner>(R.id.crafting_screen_item_type_spinner)
        // Touching first makes the type change count as the user's own.
        touch(spinner)
        spinner.setSelection(item.crafting!!.type)
        idle()
        val ac = autoComplete(a)
        // Captured before typing, so it is the full list for the type and not a filtered one.
        val offered = (0 until ac.adapter.count).map { (ac.adapter.getItem(it) as SpinnerItemHelper).name }.toSet()
        ac.setText(item.name)
        val pos = (0 until ac.adapter.count).first { (ac.adapter.getItem(it) as SpinnerItemHelper).name == item.name }
        // Calls the item-click listener directly with the adapter position, as picking from the
        // dropdown would.
        ac.onItemClickListener.onItemClick(null, null, pos, ac.adapter.getItemId(pos))
        a.findViewById<EditText>(R.id.crafting_screen_items_amount).setText(amount)
        idle()
        return offered
    }

    /**
     * The container's direct children in layout order.
     */
    private fun rows(a: Activity, listId: Int): List<View> = a.findViewById<LinearLayout>(listId).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Index 0 is the crafting tab and 1 is the list tab.
     */
    private fun tab(a: Activity, index: Int) {
        a.findViewById<TabLayout>(R.id.crafting_screen_tab_tab_layout).getTabAt(index)!!.select()
        idle()
    }

    @Test
    fun craftingAnItemAndListingIt() {
        val a = openCrafting()
        val tabs = a.findViewById<TabLayout>(R.id.crafting_screen_tab_tab_layout)
        // Two tabs, Crafting then List, in that order.
        assertEquals(listOf(ctx.getString(R.string.crafting), ctx.getString(R.string.list)), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val types = a.findViewById<Spinner>(R.id.crafting_screen_item_type_spinner).adapter
        assertEquals(listOf(R.string.type_smith, R.string.type_chemistry, R.string.type_mechanics, R.string.type_cooking).map { ctx.getString(it) },
                (0 until types.count).map { types.getItem(it).toString() })

        val bellows = item(R.string.itemBellows)
        val offered = craft(a, bellows, "3")
        // the dropdown offers exactly the craftable items of the chosen type (and the "select" entry)
        assertEquals(db.getCraftingItems(bellows.crafting!!.type).map { it.name }.toSet() + ctx.getString(R.string.cache_separator), offered)

        val recipe = bellows.crafting!!
        // The fraction of a run needed for 3 bellows; it falls below 1 when a run yields more than
        // 3.
        val runs = 3.0 / recipe.amountRun
        assertEquals(timeText(recipe.time * runs), a.text(R.id.crafting_screen_crafting_list_time))
        assertEquals(num(runs), a.text(R.id.crafting_screen_crafting_list_amount))
        assertEquals(recipe.amountRun.toString(), a.text(R.id.crafting_screen_crafting_list_amount_run))
        val ingredients = rows(a, INGREDIENTS)
        // Each ingredient amount is the per-run amount scaled by runs, shown with one decimal.
        assertEquals(recipe.ingredients.map { it.getItem().name to num(it.amount * runs) },
                ingredients.map { it.text(NAME) to it.text(AMOUNT) })
        // a craft button only on the ingredients that are craftable themselves
        assertEquals(recipe.ingredients.map { it.getItem().isCraftable },
                ingredients.map { it.findViewById<View>(R.id.crafting_screen_list_item_crafting_button).visibility == View.VISIBLE })
        // no early access: no barter values
        assertFalse(a.shown(R.id.crafting_screen_crafting_list_item_barter_value))
        // Without early access, no ingredient row shows a value.
        assertTrue(ingredients.none { it.findViewById<View>(R.id.crafting_screen_list_item_amount_run).visibility == View.VISIBLE })

        val add = a.findViewById<View>(ADD)
        assertTrue(add.visibility == View.VISIBLE)
        // The add button acts on the touch, and a toast confirms with the item's name.
        touch(add)
        assertEquals(bellows.name + " - " + ctx.getString(R.string.added_to_list), ShadowToast.getTextOfLatestToast())
        // The entry is stored as the item id with the typed amount, and not as runs.
        assertEquals(listOf(bellows.id to 3.0), saved())

        // the list tab shows the entry, its runs and the total time; a tap shows its ingredients and buttons
        tab(a, 1)
        val entry = rows(a, LIST).single()
        // The list row shows the name, the typed amount and the runs with one decimal.
        assertEquals(listOf(bellows.name, "3", num(runs)), listOf(NAME, AMOUNT, R.id.crafting_screen_list_item_amount_run).map { entry.text(it) })
        assertEquals(timeText(recipe.time * runs), a.text(R.id.crafting_screen_crafting_list_tab_time))
        // The first click expands the entry and a second click collapses it.
        entry.performClick()
        assertTrue(entry.findViewById<View>(R.id.crafting_screen_crafting_list_item_button_box).visibility == View.VISIBLE)
        val box = entry.findViewById<LinearLayout>(R.id.crafting_screen_crafting_list_item_ingredients_box)
        assertTrue(box.visibility == View.VISIBLE)
        assertEquals(recipe.ingredients.map { it.getItem().name to num(it.amount * runs) },
                (0 until box.childCount).map { box.getChildAt(it).let { r -> r.text(R.id.item_row_small_name) to r.text(R.id.item_row_small_amount) } })
        entry.performClick()
        assertTrue(box.visibility == View.GONE)

        // the list survives leaving and reopening the screen
        val again = AppHost.drawer(AppHost.drawer(a, R.id.action_item_list), R.id.action_crafting)
        tab(again, 1)
        assertEquals(listOf(bellows.name), rows(again, LIST).map { it.text(NAME) })
    }

    @Test
    fun runsAmountsNothingShownAndTheIngredientCraftButton() {
        val a = openCrafting()
        // a run makes several nails: 25 nails take 2.5 runs, shown rounded to whole runs, ingredients with one decimal
        val nail = item(R.string.itemNail)
        craft(a, nail, "25")
        val r = nail.crafting!!
        assertTrue(r.amountRun > 1)
        val runs = 25.0 / r.amountRun
        assertEquals(timeText(r.time * runs), a.text(R.id.crafting_screen_crafting_list_time))
        // The runs are rounded half-even to a whole number: 2.5 shows as "2".
        assertEquals(dec(runs, 0), a.text(R.id.crafting_screen_crafting_list_amount))
        assertEquals(r.ingredients.map { num(it.amount * runs) },
                rows(a, INGREDIENTS).map { it.text(AMOUNT) })

        // an empty amount, "0" or a lone "." shows nothing and hides the add button
        for (amount in listOf("", "0", ".")) {
            a.findViewById<EditText>(R.id.crafting_screen_items_amount).setText(amount)
            idle()
            // No ingredient rows are drawn and the time is cleared.
            assertEquals(0, rows(a, INGREDIENTS).size)
            assertEquals("", a.text(R.id.crafting_screen_crafting_list_time))
            assertFalse(a.shown(ADD))
        }

        // a user touch on the type spinner and another type clears the chosen item
        val spinner = a.findViewById<Spinner>(R.id.crafting_screen_item_type_spinner)
        touch(spinner)
        spinner.setSelection(Item.ITEM_TYPE_COOKING)
        idle()
        // Switching the type clears the item that was picked.
        assertEquals("", autoComplete(a).text.toString())

        // the craft button of a craftable ingredient of another type switches type, item and amount to it
        val bellows = item(R.string.itemBellows)
        craft(a, bellows, "2")
        val glue = item(R.string.itemBoneGlue)
        // The types must differ, so the button is seen to switch the spinner.
        assertTrue(glue.crafting!!.type != bellows.crafting!!.type)
        // The glue that 2 bellows need: the glue amount per run times 2 / amountRun.
        val need = 2.0 / bellows.crafting!!.amountRun * bellows.crafting!!.ingredients.first { it.getItem().id == glue.id }.amount
        rows(a, INGREDIENTS).first { it.text(NAME) == glue.name }
                .findViewById<View>(R.id.crafting_screen_list_item_crafting_button).performClick()
        idle()
        // The spinner position equals the glue's crafting type index.
        assertEquals(glue.crafting!!.type, spinner.selectedItemPosition)
        assertEquals(glue.name, autoComplete(a).text.toString())
        // The amount field holds exactly that glue quantity, compared with no tolerance.
        assertEquals(need, a.text(R.id.crafting_screen_items_amount).toDouble(), 0.0)
        // The glue's own ingredients are scaled by need / amountRun.
        assertEquals(glue.crafting!!.ingredients.map { it.getItem().name to num(it.amount * need / glue.crafting!!.amountRun) },
                rows(a, INGREDIENTS).map { it.text(NAME) to it.text(AMOUNT) })
    }

    @Test
    fun earlyAccessShowsBarterValues() {
        val a = openCrafting(earlyAccess = true)
        val bellows = item(R.string.itemBellows)
        craft(a, bellows, "2")
        val r = bellows.crafting!!
        val runs = 2.0 / r.amountRun
        assertTrue(a.shown(R.id.crafting_screen_crafting_list_item_barter_value))
        val rows = rows(a, INGREDIENTS)
        // Every bellows ingredient is tradable, so each row shows a value.
        assertTrue(r.ingredients.all { it.getItem().isTradable })
        assertEquals(r.ingredients.size, rows.size)
        r.ingredients.zip(rows).forEach { (i, row) ->
            assertTrue(row.findViewById<View>(R.id.crafting_screen_list_item_amount_run).visibility == View.VISIBLE)
            // The row value is barterValue × amount × runs; thousands commas are removed before
            // parsing, and 0.005 is allowed.
            assertEquals(i.getItem().barterValue * i.amount * runs, row.text(R.id.crafting_screen_list_item_amount_run).replace(",", "").toDouble(), 0.005)
        }
        // The total is the sum of the ingredient values plus 10 for each unit of crafting time
        // spent.
        val total = r.ingredients.sumByDouble { it.getItem().barterValue * it.amount * runs } + r.time * runs * 10
        val shown = a.text(R.id.crafting_screen_crafting_list_item_value)
        // The text before " (" is the total; the item's own barter value follows it in
        // parentheses.
        assertEquals(total, shown.substringBefore(" (").replace(",", "").toDouble(), 0.005)
        // The split is at the first space, so the total itself must contain no space.
        assertEquals("(${bellows.barterValue})", shown.substringAfter(" "))
    }

    @Test
    fun listTabSetsEditsAndRemovesEntries() {
        val a = openCrafting()
        val nail = item(R.string.itemNail)
        val bellows = item(R.string.itemBellows)
        // adding an item already on the list replaces its amount
        craft(a, nail, "30"); touch(a.findViewById(ADD))
        craft(a, bellows, "4"); touch(a.findViewById(ADD))
        craft(a, nail, "50"); touch(a.findViewById(ADD))
        // The nail keeps its first place in the list, with its amount replaced by 50.
        assertEquals(listOf(nail.id to 50.0, bellows.id to 4.0), saved())

        tab(a, 1)
        // The total time sums each entry's time × amount / amountRun.
        fun time(n: Double, b: Double) = nail.crafting!!.time * n / nail.crafting!!.amountRun + bellows.crafting!!.time * b / bellows.crafting!!.amountRun
        assertEquals(timeText(time(50.0, 4.0)), a.text(R.id.crafting_screen_crafting_list_tab_time))
        fun row(i: Item) = rows(a, LIST).first { it.text(NAME) == i.name }
        // Expands the row, clicks one of its buttons and returns the newest dialog.
        fun button(i: Item, id: Int): AlertDialog {
            row(i).performClick()
            row(i).findViewById<View>(id).performClick()
            idle()
            return ShadowAlertDialog.getLatestAlertDialog()
        }

        // edit: the new amount is saved and shown, with the total time
        var dialog = button(nail, R.id.crafting_screen_list_item_edit_button)
        // The dialog's custom view is the amount field, prefilled with the stored amount.
        val field = shadowOf(dialog).view as EditText
        assertEquals("50", field.text.toString())
        field.setText("2000")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(nail.id to 2000.0, bellows.id to 4.0), saved())
        // The list shows amounts with thousands grouping.
        assertEquals("2,000", row(nail).text(AMOUNT))
        assertEquals(timeText(time(2000.0, 4.0)), a.text(R.id.crafting_screen_crafting_list_tab_time))
        // confirming the prefilled amount unchanged keeps it
        dialog = button(nail, R.id.crafting_screen_list_item_edit_button)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(nail.id to 2000.0, bellows.id to 4.0), saved())
        // so does OK on a cleared field
        dialog = button(nail, R.id.crafting_screen_list_item_edit_button)
        (shadowOf(dialog).view as EditText).setText("")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(nail.id to 2000.0, bellows.id to 4.0), saved())

        // delete asks first: cancel keeps the entry, OK removes it from the file and the screen
        dialog = button(bellows, R.id.crafting_screen_list_item_delete_button)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // Both entries remain after cancel.
        assertEquals(2, saved().size)
        dialog = button(bellows, R.id.crafting_screen_list_item_delete_button)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(nail.id to 2000.0), saved())
        // The screen list is redrawn without the deleted entry.
        assertEquals(listOf(nail.name), rows(a, LIST).map { it.text(NAME) })
    }
}
