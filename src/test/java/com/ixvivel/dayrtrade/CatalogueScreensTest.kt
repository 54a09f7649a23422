/*
 * Drives the real catalogue screens end to end: each test launches the app past onboarding through
 * AppHost, picks a drawer entry, then types into the search field and taps rows as a user would.
 * The expected values are rebuilt separately from CraftingDB, CityDB, ArmorDB, TransportDB and
 * WeaponDB with local formatters such as dec, weight and tradesText. These are compared with the
 * texts and visibilities the views show. Previews are checked both for the fields an entry has and
 * for the sections hidden when it lacks them, and close or back must return to the list.
 */
package com.ixvivel.dayrtrade

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.Transport
import com.ixvivel.dayrtrade.objects.Weapon
import com.ixvivel.dayrtrade.objects.dataBases.ArmorDB
import com.ixvivel.dayrtrade.objects.dataBases.CityDB
import com.ixvivel.dayrtrade.objects.dataBases.CraftingDB
import com.ixvivel.dayrtrade.objects.dataBases.TransportDB
import com.ixvivel.dayrtrade.objects.dataBases.WeaponDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal
import java.math.RoundingMode

/** Jobs 12 to 15: the item, armor, transport and weapon lists, reached from the launcher through the drawer. */
@RunWith(RobolectricTestRunner::class)
class CatalogueScreensTest {

    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Each test runs the whole launch, including finishing onboarding, and then opens the screen
     * the drawer item starts.
     */
    private fun open(action: Int): Activity = AppHost.drawer(AppHost.startPastOnboarding(), action)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Rows are returned in the LinearLayout's child order, so list comparisons check the order on
     * screen as well as the contents.
     */
    private fun rows(a: Activity, list: Int) = a.findViewById<LinearLayout>(list).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    private fun names(a: Activity, list: Int) = rows(a, list).map { it.text(R.id.item_list_item_name) }
    private fun search(a: Activity, field: Int, text: String) = a.findViewById<EditText>(field).setText(text)
    /**
     * The row is matched by its exact name; first throws if no row has that name.
     */
    private fun tap(a: Activity, list: Int, name: String) = rows(a, list).first { it.text(R.id.item_list_item_name) == name }.performClick()
    /**
     * BigDecimal(x) takes the exact binary value, and the result is rounded half-even. For
     * example, dec(2.5, 0) gives "2", and dec(1.50, 2) gives "1.5" after the zeros are stripped.
     * toPlainString keeps 1000 from showing as "1E+3".
     */
    private fun dec(x: Double, n: Int) = BigDecimal(x).setScale(n, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString()
    /** The weight rule: grams, from 1000 in kilograms, from a million in tons, two decimals. */
    private fun weight(w: Double) = when {
        // For example, 2,500,000 g is 2.5 followed by the ton string; exactly 1e6 already counts
        // as tons.
        w >= 1e6 -> dec(w / 1e6, 2) + " " + ctx.getString(R.string.ton)
        // 2500 g is 2.5 followed by the kilogram string, while 999 g stays in grams.
        w >= 1e3 -> dec(w / 1e3, 2) + " " + ctx.getString(R.string.kilogram)
        else -> dec(w, 2) + " " + ctx.getString(R.string.gram)
    }
    private fun smallRows(a: Activity, list: Int) = rows(a, list).map { it.text(R.id.item_row_small_name) to it.text(R.id.item_row_small_amount) }
    /**
     * Case-insensitive substring match, the same rule the screens' search fields are expected to
     * follow.
     */
    private fun containing(all: List<String>, part: String) = all.filter { it.toLowerCase().contains(part.toLowerCase()) }

    // ---- item list (job 12)
    /** The preview's trade text built from the city data: each trading city once, its trades for the item under it. */
    private fun tradesText(item: Item): String {
        // Unlike weight, the thresholds here are strict, so exactly 1000 stays "1000". 1500
        // becomes 1.5, which half-even rounds to "2", followed by the thousand suffix.
        fun amount(v: Double) = when {
            v > 1e6 -> dec(v / 1e6, 0) + ctx.getString(R.string.million)
            v > 1e3 -> dec(v / 1e3, 0) + ctx.getString(R.string.thousand)
            else -> dec(v, 0)
        }
        // Cities keep CityDB order. A city with no trade for the item is dropped by mapNotNull.
        // Each trade line starts with a newline and a tab, and a blank line separates the cities.
        return CityDB(ctx).cityDB.mapNotNull { city ->
            val trades = city.traders.flatMap { it.trades }.filter { it.buy.name == item.name || it.sell.name == item.name }
            if (trades.isEmpty()) null
            else city.name + trades.joinToString("") { "\n\t ${it.buy.name} > ${it.sell.name} (${amount(it.buyAmount)} : ${amount(it.sellAmount)})" }
        }.joinToString("\n\n")
    }

    /**
     * Names of the craftable items whose recipe uses the item, matched by name; crafting is only
     * read once isCraftable holds.
     */
    private fun ingredientOf(db: CraftingDB, item: Item) =
            db.itemDB.itemDB.filter { it.isCraftable && it.crafting!!.ingredients.any { i -> i.getItem().name == item.name } }.map { it.name }

    @Test
    fun itemListSearchesAndPreviewsAnItem() {
        val a = open(R.id.action_item_list)
        val db = CraftingDB(ctx)
        // Items with id 0 are left out because the list is expected not to show them.
        val all = db.itemDB.itemDB.filter { it.id != 0 }.map { it.name }
        // The list is expected in alphabetical order, both before and after a search.
        assertEquals(all.sorted(), names(a, R.id.item_list))
        // Mixed case in the query checks that the search ignores case.
        search(a, R.id.item_list_search, "nAiL")
        assertEquals(containing(all, "nail").sorted(), names(a, R.id.item_list))

        val nail = db.itemDB.getItemByName(ctx.getString(R.string.itemNail))
        tap(a, R.id.item_list, nail.name)
        assertTrue(a.shown(R.id.item_list_item_preview))
        // Opening a preview hides the list itself.
        assertFalse(a.shown(R.id.item_list_list))
        assertEquals(listOf(nail.name, weight(nail.weight.toDouble())), listOf(R.id.item_list_item_preview_name, R.id.item_list_item_weight).map { a.text(it) })
        assertTrue(a.shown(R.id.item_list_item_tradable_view))
        assertEquals(tradesText(nail), a.text(R.id.item_list_item_tradable))
        // The barter row follows the item's tradable flag, while craftable is expected to be yes
        // for this item.
        assertEquals(ctx.getString(if (nail.tradable) R.string.yes else R.string.no), a.text(R.id.item_list_item_barter))
        assertEquals(ctx.getString(R.string.yes), a.text(R.id.item_list_item_craftable))
        assertTrue(a.shown(R.id.item_list_item_is_ingredient_view))
        assertEquals(ingredientOf(db, nail).joinToString("\n"), a.text(R.id.item_list_item_is_ingredient))

        // close and back return to the list
        a.findViewById<View>(R.id.item_list_item_preview_close).performClick()
        assertTrue(a.shown(R.id.item_list_list) && !a.shown(R.id.item_list_item_preview))
        tap(a, R.id.item_list, nail.name)
        // Back from an open preview returns to the list rather than finishing the activity.
        a.onBackPressed()
        assertTrue(a.shown(R.id.item_list_list) && !a.isFinishing)
    }

    @Test
    fun itemPreviewListsEachCityOnceShowsDescriptionAndHidesWhatTheItemLacks() {
        val a = open(R.id.action_item_list)
        val db = CraftingDB(ctx)
        val cityDB = CityDB(ctx).cityDB
        val cities = cityDB.flatMap { c -> c.traders.flatMap { it.trades } }
        // an item one city trades in several ways: that city is listed once, with all those trades
        val multi = db.itemDB.itemDB.first { i -> cityDB.any { c -> c.traders.flatMap { it.trades }.count { it.buy.name == i.name || it.sell.name == i.name } > 1 } }
        search(a, R.id.item_list_search, multi.name)
        tap(a, R.id.item_list, multi.name)
        assertEquals(tradesText(multi), a.text(R.id.item_list_item_tradable))

        a.onBackPressed()
        val described = db.itemDB.itemDB.first { it.id != 0 && it.description != "" }
        // a plain item: no description, not traded, used in no recipe, not craftable
        val plain = db.itemDB.itemDB.first { i -> i.id != 0 && i.description == "" && !i.isCraftable && ingredientOf(db, i).isEmpty() &&
                cities.none { it.buy.name == i.name || it.sell.name == i.name } }
        search(a, R.id.item_list_search, described.name)
        tap(a, R.id.item_list, described.name)
        assertTrue(a.shown(R.id.item_list_item_description))
        assertEquals(described.description, a.text(R.id.item_list_item_description))

        a.onBackPressed()
        // The query is the full name in upper case, so only the case differs from the row.
        search(a, R.id.item_list_search, plain.name.toUpperCase())
        tap(a, R.id.item_list, plain.name)
        assertEquals(plain.name, a.text(R.id.item_list_item_preview_name))
        assertFalse(a.shown(R.id.item_list_item_description))
        assertFalse(a.shown(R.id.item_list_item_tradable_view))
        assertFalse(a.shown(R.id.item_list_item_is_ingredient_view))
        assertEquals(ctx.getString(R.string.no), a.text(R.id.item_list_item_craftable))
    }

    // ---- armor list (job 13)

    private fun armorPreview(a: Activity, db: ArmorDB, id: Int) {
        val armor = db.getArmorById(id)
        // A preview left open from an earlier call is closed first, because its row list is hidden
        // while it shows.
        if (a.shown(R.id.armor_list_item_preview)) a.onBackPressed()
        search(a, R.id.armor_list_search, armor.name.toLowerCase())
        tap(a, R.id.armor_list, armor.name)
        assertEquals(armor.name, a.text(R.id.armor_list_item_preview_name))
        // The stealth box is shown exactly when stealth is non-zero, and its text is the raw
        // Double followed by " %".
        assertEquals(armor.stealth != 0.0, a.shown(R.id.armor_list_item_stealth_box))
        if (armor.stealth != 0.0) assertEquals("${armor.stealth} %", a.text(R.id.armor_list_item_stealth))
        // The repair section follows the repairable flag; its rows pair each ingredient name with
        // the amount rounded to a whole number.
        assertEquals(armor.repairable, a.shown(R.id.armor_list_item_repair_items))
        if (armor.repairable) assertEquals(armor.ingredients.map { it.item.name to dec(it.amount, 0) }, smallRows(a, R.id.armor_list_item_repair_items_list))
    }

    @Test
    fun armorListSearchesAndPreviewsAnArmor() {
        val a = open(R.id.action_armor_list)
        val db = ArmorDB(ctx)
        val all = db.spinnerList.map { it.name }
        // Unlike the item list, this list is compared unsorted, so it must keep spinnerList's
        // order.
        assertEquals(all, names(a, R.id.armor_list))
        val ghillie = db.getArmorById(7)
        // Three characters from the second one onward, in upper case, so the name needs at least
        // four characters.
        val part = ghillie.name.substring(1, 4).toUpperCase()
        search(a, R.id.armor_list_search, part)
        assertEquals(containing(all, part), names(a, R.id.armor_list))
        armorPreview(a, db, ghillie.id)
        assertTrue(a.shown(R.id.armor_list_item_preview) && !a.shown(R.id.armor_list_view))
        // The armor value is expected twice, as "armor / armor".
        assertEquals(listOf(weight(ghillie.weight), "${ghillie.armor} / ${ghillie.armor}", "${ghillie.restoration}", "${ghillie.starting}", "${ghillie.maximum}", "${ghillie.radiation} %"),
                listOf(R.id.armor_list_item_weight, R.id.armor_list_item_armor, R.id.armor_list_item_restoration, R.id.armor_list_item_starting,
                        R.id.armor_list_item_maximum, R.id.armor_list_item_resistance).map { a.text(it) })
        a.findViewById<View>(R.id.armor_list_item_preview_close).performClick()
        assertTrue(a.shown(R.id.armor_list_view) && !a.shown(R.id.armor_list_item_preview))
    }

    @Test
    fun armorPreviewShowsStealthAndRepairOnlyWhenTheArmorHasThem() {
        val a = open(R.id.action_armor_list)
        val db = ArmorDB(ctx)
        // 8: stealth, no repair items; 1: no stealth, repair items; 3: other repair items, which replace those of 1
        assertTrue(db.getArmorById(8).stealth != 0.0 && !db.getArmorById(8).repairable)
        assertTrue(db.getArmorById(1).stealth == 0.0 && db.getArmorById(1).repairable && db.getArmorById(3).repairable)
        // Previewing 1 and then 3 in the same activity checks that the repair rows are rebuilt on
        // each preview.
        for (id in listOf(8, 1, 3)) armorPreview(a, db, id)
    }

    // ---- transport list (job 14)

    private fun fuelName(t: Transport) = ctx.getString(when (t.fuelType) {
        // Any fuel type other than these three gets the R.string.no text.
        Transport.GASOLINE -> R.string.itemGasoline
        Transport.DIESEL -> R.string.itemDiesel
        Transport.ELECTRO -> R.string.fuelTypeElectro
        else -> R.string.no
    })

    private fun transportPreview(a: Activity, t: Transport) {
        tap(a, R.id.transport_list, t.name)
        // Capacity and weight both go through the weight rule, and the two speeds go through the
        // same transpot_speed format string.
        assertEquals(listOf(t.name, weight(t.capacity), weight(t.weight.toDouble()), ctx.getString(R.string.transpot_speed, "${t.roadSpeed}"),
                ctx.getString(R.string.transpot_speed, "${t.offRoadSpeed}"), fuelName(t), "${t.fuelUsage}"),
                listOf(R.id.transport_list_item_preview_name, R.id.transport_list_item_capacity, R.id.transport_list_item_weight, R.id.transport_list_item_road_speed,
                        R.id.transport_list_item_off_road_speed, R.id.transport_list_item_uses_fuel, R.id.transport_list_item_fuel_consumption).map { a.text(it) })
        assertEquals(t.repairable, a.shown(R.id.transport_list_item_repair_items))
        if (t.repairable) assertEquals(t.ingredients.map { it.item.name to dec(it.amount, 0) }, smallRows(a, R.id.transport_list_item_repair_items_list))
        // Every transport preview ends with back, which must restore the list, so the helper can
        // be called again in a loop.
        a.onBackPressed()
        assertTrue(a.shown(R.id.transport_list_list) && !a.shown(R.id.transport_list_item_preview))
    }

    @Test
    fun transportListSearchesAndPreviewsATransport() {
        val a = open(R.id.action_transport_list)
        val db = TransportDB(ctx)
        val all = db.spinnerList.map { it.name }
        assertEquals(all, names(a, R.id.transport_list))
        val cart = db.getTransportById(3)
        assertEquals(Transport.GASOLINE, cart.fuelType)
        // Four characters from the third one onward, in upper case, so the name needs at least six
        // characters.
        val part = cart.name.substring(2, 6).toUpperCase()
        search(a, R.id.transport_list_search, part)
        assertEquals(containing(all, part), names(a, R.id.transport_list))
        transportPreview(a, cart)
    }

    @Test
    fun transportPreviewNamesEachFuelTypeAndHidesMissingRepairItems() {
        val a = open(R.id.action_transport_list)
        val db = TransportDB(ctx)
        // Each spinner entry is looked up again by id to get the full Transport.
        val all = db.spinnerList.map { db.getTransportById(it.id) }
        // one of each fuel type besides gasoline, and one without repair items
        val picks = listOf(Transport.NONE, Transport.ELECTRO, Transport.DIESEL).map { f -> all.first { it.fuelType == f } } + all.first { !it.repairable }
        for (t in picks) transportPreview(a, t)
    }

    // ---- weapon list (job 15)

    private fun weapons(): List<Weapon> = WeaponDB::class.java.getDeclaredField("weaponDB").let { it.isAccessible = true; it.get(WeaponDB(ctx)) as List<Weapon> }.filter { it.id != 0 }
    /**
     * The expected order is ascending minimum damage; sortedBy is stable, so weapons with equal
     * damage keep their database order.
     */
    private fun inCategory(c: Int) = weapons().filter { it.category == c }.sortedBy { it.dmgMin }.map { it.name }

    private fun weaponPreview(a: Activity, w: Weapon) {
        tap(a, R.id.weapon_list, w.name)
        assertEquals(listOf(w.name, weight(w.weight), "${w.dmgMin} - ${w.dmgMax}", "${w.range}", "${w.actionPoints}"),
                listOf(R.id.weapon_list_item_preview_name, R.id.weapon_list_item_weight, R.id.weapon_list_item_damage, R.id.weapon_list_item_range,
                        R.id.weapon_list_item_action_points).map { a.text(it) })
        // The armor-pierce row is shown exactly when the weapon pierces armor.
        assertEquals(w.armorPierce, a.shown(R.id.weapon_list_armor_pierce))
        if (w.armorPierce) assertEquals(ctx.getString(R.string.deals_double_damage), a.text(R.id.weapon_list_item_armor_pierce))
        // A munition of -1 means no ammunition box. Otherwise the box names the item with that id.
        assertEquals(w.munition != -1, a.shown(R.id.weapon_list_ammo_box))
        if (w.munition != -1) assertEquals(CraftingDB(ctx).itemDB.getItemById(w.munition).name, a.text(R.id.weapon_list_item_ammo))
        a.onBackPressed()
        assertTrue(a.shown(R.id.weapon_list_view) && !a.shown(R.id.weapon_list_item_preview))
    }

    @Test
    fun weaponListByCategoryAndSearchPreviewsAWeapon() {
        val a = open(R.id.action_weapon_list)
        // The screen opens on the COLD category, and category_2 switches to FIREARMS.
        assertEquals(inCategory(Weapon.COLD), names(a, R.id.weapon_list))
        a.findViewById<View>(R.id.weapon_list_category_2).performClick()
        assertEquals(inCategory(Weapon.FIREARMS), names(a, R.id.weapon_list))
        // the search filters within the category, and switching category keeps it
        search(a, R.id.weapon_list_search, "aK")
        assertEquals(containing(inCategory(Weapon.FIREARMS), "ak"), names(a, R.id.weapon_list))
        // The "aK" filter typed under FIREARMS stays applied after switching to COLD.
        a.findViewById<View>(R.id.weapon_list_category_0).performClick()
        assertEquals(containing(inCategory(Weapon.COLD), "ak"), names(a, R.id.weapon_list))
        // and so does leaving the app and coming back
        AppHost.leaveAndReturn(a)
        assertEquals(containing(inCategory(Weapon.COLD), "ak"), names(a, R.id.weapon_list))
        a.findViewById<View>(R.id.weapon_list_category_2).performClick()
        // Clearing the search shows the whole FIREARMS category again before the preview.
        search(a, R.id.weapon_list_search, "")
        // a firearm with armor pierce and ammunition
        weaponPreview(a, weapons().first { it.category == Weapon.FIREARMS && it.armorPierce && it.munition != -1 })
    }

    @Test
    fun weaponCategoriesSortByMinimumDamageAndPreviewsHideWhatAWeaponLacks() {
        val a = open(R.id.action_weapon_list)
        // without pierce and ammunition; with ammunition but without pierce
        weaponPreview(a, weapons().first { it.category == Weapon.COLD && !it.armorPierce && it.munition == -1 })
        a.findViewById<View>(R.id.weapon_list_category_2).performClick()
        weaponPreview(a, weapons().first { it.category == Weapon.FIREARMS && !it.armorPierce && it.munition != -1 })
        // For each of the four category buttons, the minimum damages of the shown rows must be
        // non-decreasing.
        listOf(R.id.weapon_list_category_0, R.id.weapon_list_category_1, R.id.weapon_list_category_2, R.id.weapon_list_category_3).forEach { button ->
            a.findViewById<View>(button).performClick()
            // Names are mapped back to weapons by the first exact match, so a duplicated name
            // would be checked with the first one's damage.
            val damage = names(a, R.id.weapon_list).map { n -> weapons().first { it.name == n }.dmgMin }
            assertEquals(damage.sorted(), damage)
        }
    }
}
