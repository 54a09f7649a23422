/*
 * Checks the public lookup, list and search calls of the item, armor, transport, weapon, crafting
 * and city catalogues and of the game version routes, using concrete ids, names and amounts. Each
 * test builds a fresh catalogue from the Robolectric application context and asserts both hits and
 * the way misses are reported: a placeholder entry, an id of 0 or -1, an empty string, or an
 * exception. List calls are checked for their size, their order and whether the placeholder is
 * left out. The tests share only the context and the placeholder name, so they can run in any
 * order.
 */
package com.ixvivel.dayrtrade

import android.content.Context
import com.ixvivel.dayrtrade.objects.City
import com.ixvivel.dayrtrade.objects.GameVersionTradingRoutes
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.Weapon
import com.ixvivel.dayrtrade.objects.dataBases.ArmorDB
import com.ixvivel.dayrtrade.objects.dataBases.CityDB
import com.ixvivel.dayrtrade.objects.dataBases.CraftingDB
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB
import com.ixvivel.dayrtrade.objects.dataBases.TransportDB
import com.ixvivel.dayrtrade.objects.dataBases.WeaponDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The catalogues' public calls, with the app's context and its English strings. */
@RunWith(RobolectricTestRunner::class)
class CataloguesTest {

    /**
     * Robolectric's application context; every catalogue is constructed from it, so the expected
     * names here are the app's English resource values.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The name that the item, armor, transport and weapon lookups give their placeholder on a
     * miss; the tests compare against it instead of null.
     */
    private val notFound = "Item not found"

    /**
     * Passes only if call throws a throwable that is an instance of type, subclasses included;
     * otherwise it fails with an AssertionError naming the expected class.
     */
    private fun assertFails(type: Class<out Throwable>, call: () -> Unit) {
        // The return inside catch keeps the trailing throw from firing after a matching exception;
        // catching Throwable also lets an Error be checked against type.
        try { call() } catch (e: Throwable) { assertTrue("$e", type.isInstance(e)); return }
        throw AssertionError("expected ${type.simpleName}")
    }

    @Test
    fun itemLookupsByIdAndNameFallBackToThePlaceholder() {
        val db = ItemDB(context)
        // Ids skip 58..60, so id 61 sits at list position 58: the lookup must scan by id.
        assertEquals("Dried Meat", db.getItemById(61).name)
        assertEquals(100, db.getItemById(61).weight)
        // Id 58 is one of the skipped ids, so the lookup gives the placeholder, whose id is 0.
        assertEquals(notFound, db.getItemById(58).name)
        assertEquals(0, db.getItemById(58).id)
        assertEquals("Flint", db.getItemById("137").name)
        // The string overload throws NumberFormatException on an empty string rather than
        // returning the placeholder.
        assertFails(NumberFormatException::class.java) { db.getItemById("") }

        val steel = db.getItemByName("Steel")
        assertEquals(15, steel.id)
        assertEquals(2.11, steel.barterValue, 1e-9)
        // Name lookup is case-sensitive: "steel" misses, so the placeholder comes back.
        assertEquals(0, db.getItemByName("steel").id)
        assertEquals(notFound, db.getItemByName("steel").name)
        assertEquals(15, db.getIdByName("Steel"))
        // getIdByName reports a miss as 0, the placeholder's id, and not as -1.
        assertEquals(0, db.getIdByName("No such item"))
    }

    @Test
    fun itemListsLeaveOutThePlaceholderAndKeepInsertionOrder() {
        val db = ItemDB(context)
        val names = db.getItemsNameList()
        // 195 entries are added, the placeholder is left out.
        assertEquals(194, names.size)
        assertFalse(notFound in names)
        // The first entry added comes first, with no sorting.
        assertEquals("Scrap", names[0])
        // Id 137 (Flint) is added before 136 (Flint Axe).
        assertEquals(names.indexOf("Flint") + 1, names.indexOf("Flint Axe"))

        val barter = db.getBarterItemsNameList()
        assertTrue("Scrap" in barter)
        assertFalse("Rice Grains" in barter) // never made tradable
        assertFalse("Gasoline" in barter)    // barter value, but setTradable(false)
        assertFalse(notFound in barter)

        // The spinner entries keep their real ids, so a position in this list is not an item id.
        val spinner = db.getSpinnerList()
        assertEquals(194, spinner.size)
        assertEquals(61, spinner.first { it.name == "Dried Meat" }.id)
        assertFalse(spinner.any { it.id == 0 })

        // getItemsContained matches substrings without regard to case and returns hits in
        // catalogue order. An empty query matches all 194 entries. "not found" finds nothing even
        // though it is part of the placeholder's name, which shows the placeholder is left out of
        // the search.
        assertEquals(listOf(15, 50, 51, 53, 54, 55, 56, 69, 102, 200), db.getItemsContained("sTEEL").map { it.id })
        assertEquals(194, db.getItemsContained("").size)
        assertTrue(db.getItemsContained("not found").isEmpty())
    }

    @Test
    fun armorCatalogue() {
        val db = ArmorDB(context)
        val iron = db.getArmorById(10)
        assertEquals("Iron Armor", iron.name)
        assertTrue(iron.repairable)
        // Ingredients are resolved through ItemDB by name: Rags 5, Threads 5, Prepared Skin 1, Scrap 20.
        assertEquals(listOf(18, 132, 71, 1), iron.ingredients.map { it.item.id })
        assertEquals(listOf(5.0, 5.0, 1.0, 20.0), iron.ingredients.map { it.amount })
        val chemical = db.getArmorById(8)
        // A non-repairable armor comes with an empty ingredient list.
        assertFalse(chemical.repairable)
        assertTrue(chemical.ingredients.isEmpty())
        assertEquals(10.0, chemical.stealth, 0.0)
        assertEquals(0.0, iron.stealth, 0.0)
        // Id 13 is past the twelve armors and -1 is below them; both give the placeholder, whose
        // id is 0.
        assertEquals(0, db.getArmorById(13).id)
        assertEquals(notFound, db.getArmorById(-1).name)

        // The spinner list holds ids 1 to 12 in order and leaves out the placeholder.
        assertEquals((1..12).toList(), db.spinnerList.map { it.id })
        assertEquals("Normal Clothes", db.spinnerList[0].name)
        // "IRON" finds only Iron Armor, because the match ignores case.
        assertEquals(listOf("Iron Armor"), db.getItemsContained("IRON").map { it.name })
        assertEquals(12, db.getItemsContained("").size)
        assertTrue(db.getItemsContained("not found").isEmpty())
    }

    @Test
    fun transportCatalogue() {
        val db = TransportDB(context)
        val belaz = db.getTransportById(14)
        assertEquals("BelAZ", belaz.name)
        assertTrue(belaz.ingredients.isEmpty())
        assertFalse(belaz.repairable)
        // The string overload finds the same entries as the id overload; here "3" gives the
        // Motorized Cart.
        val cart = db.getTransportById("3")
        assertEquals("Motorized Cart", cart.name)
        assertEquals(listOf(35, 12, 1, 57), cart.ingredients.map { it.item.id })
        // Id 19 is one past the eighteen transports.
        assertEquals(0, db.getTransportById(19).id)
        assertEquals(notFound, db.getTransportById("-1").name)
        // A non-numeric string throws instead of giving the placeholder.
        assertFails(NumberFormatException::class.java) { db.getTransportById("x") }

        assertEquals(15, db.getTransportByName("GAZ-66").id)
        // Name lookup is case-sensitive here too, and a miss has id 0.
        assertEquals(0, db.getTransportByName("gaz-66").id)
        assertEquals(18, db.getIdByName("Mi-8"))
        assertEquals(0, db.getIdByName("Tank"))

        val names = db.getTransportNameList()
        // Eighteen names with no placeholder, running from Bicycle (id 1) to Mi-8 (id 18).
        assertEquals(18, names.size)
        assertEquals("Bicycle", names[0])
        assertEquals("Mi-8", names[17])
        assertEquals((1..18).toList(), db.spinnerList.map { it.id })
        // "gaz" matches ids 7, 8 and 15 without regard to case, in id order.
        assertEquals(listOf(7, 8, 15), db.getItemsContained("gaz").map { it.id })
        assertEquals(18, db.getItemsContained("").size)
        assertTrue(db.getItemsContained("not found").isEmpty())
    }

    @Test
    fun weaponCatalogue() {
        val db = WeaponDB(context)
        // Each weapon has an id of its own: the Knife is 3, the Iron Knife 37.
        assertEquals("Knife", db.getWeaponById(3).name)
        assertEquals("Iron Knife", db.getWeaponById(37).name)
        // Id 38 is one past the last weapon, so the placeholder comes back.
        assertEquals(notFound, db.getWeaponById(38).name)
        val spinner = db.getSpinnerList()
        // All 37 weapons are present, and the placeholder is left out.
        assertEquals(37, spinner.size)
        assertFalse(spinner.any { it.id == 0 })

        // Crossbows by minimum damage: 15, 20, 30.
        assertEquals(listOf("Standard Crossbow", "Improved Crossbow", "Heavy Crossbow"),
            db.getItemsContainedWithCategory("", Weapon.CROSSBOW).map { it.name })
        // Sorted by dmgMin (20, 25, 30, 30); TT-33 comes late in the table, Revolver before APS on the tie.
        assertEquals(listOf("Makarov Handgun", "TT-33", "Revolver", "APS Pistol"),
            db.getItemsContainedWithCategory("", Weapon.FIREARMS).take(4).map { it.name })
        // The flint knife has no category, so only the cold-weapon knives match.
        assertEquals(listOf("Knife", "Iron Knife", "Steel Knife"),
            db.getItemsContainedWithCategory("KNIFE", Weapon.COLD).map { it.name })
        // A category with no weapons gives an empty list even when the text is empty.
        assertTrue(db.getItemsContainedWithCategory("", 9).isEmpty())
        assertTrue(db.getItemsContainedWithCategory("not found", -1).isEmpty())
    }

    @Test
    fun craftingRecipesTypesAndIngredientSearch() {
        val db = CraftingDB(context)
        // The type names in index order; getCraftingTypeIdByName returns that index, and gives 0
        // for an unknown name, the same value that Smithing has.
        assertEquals(listOf("Smithing", "Chemistry", "Mechanics", "Cooking"), db.craftingTypeNames)
        assertEquals(2, db.getCraftingTypeIdByName("Mechanics"))
        assertEquals(0, db.getCraftingTypeIdByName("Tailoring"))

        // Cooking recipes in ItemDB order.
        assertEquals(listOf("Fat", "Home Wine", "Whiskey", "Moonshine", "Stew Meat", "Salted Meat",
            "Salted Fish", "Apple Cordial", "Pickled Vegetables", "Jam"), db.getCraftingItems(3).map { it.name })
        // Index 4 is past the four types, so no items are returned.
        assertTrue(db.getCraftingItems(4).isEmpty())

        // The recipe is read from the item in the ItemDB that CraftingDB holds, and not from a
        // separate table.
        val steel = db.itemDB.getItemByName("Steel")
        assertTrue(steel.isCraftable)
        val recipe = steel.crafting!!
        assertEquals(0, recipe.type)
        assertEquals(14.0, recipe.time, 0.0)
        // amountRun is the number of units one run yields; time and ingredient amounts are given
        // per run.
        assertEquals(2000, recipe.amountRun)
        assertEquals(listOf("Coal", "Gasoline", "Scrap"), recipe.ingredients.map { it.getItem().name })
        assertEquals(listOf(1000.0, 25000.0, 5000.0), recipe.ingredients.map { it.amount })
        assertFalse(db.itemDB.getItemByName("Rice Grains").isCraftable)

        // Matched by name, so an item from another catalogue counts; results in ItemDB order.
        assertEquals(listOf("Hacksaw", "Steel Needle", "Steel Pot", "Steel Axe", "Steel Crowbar", "Steel Knife",
            "Steel Shovel", "Steel Tools", "Steel Armor Kit"),
            db.getItemsByIngredient(ItemDB(context).getItemById(15)).map { it.name })
        // An item whose name matches no ingredient gives an empty list, whatever its id.
        assertTrue(db.getItemsByIngredient(Item(255).setName("DP-27")).isEmpty())
    }

    @Test
    fun citiesTradersAndTrades() {
        val db = CityDB(context)
        assertEquals(listOf("Magnitogorsk", "Chelyabinsk", "Sverdlovsk", "Tyumen", "Petropavlovsk", "Omsk",
            "Novosibirsk", "Krasnoyarsk", "Irkutsk"), db.cityNameList)
        // Petropavlovsk sits at both index 4 of the name list and id 4.
        assertEquals("Petropavlovsk", db.getCityById(4).name)
        // Id 9, one past the nine cities, gives the first city and not a placeholder.
        assertEquals("Magnitogorsk", db.getCityById(9).name)
        assertEquals(5, db.getCityIdByName("Omsk"))
        // An unknown city name gives -1, where the item catalogues give 0.
        assertEquals(-1, db.getCityIdByName("Moscow"))

        // City 0 has a trader and a smith; every other city one trader.
        assertEquals(listOf("trader", "smith"), db.getCityById(0).traders.map { it.name })
        // The number of trades of each trader, listed city by city; only the first and the eighth
        // cities have a trader with six trades.
        assertEquals(listOf(listOf(5, 6), listOf(5), listOf(5), listOf(5), listOf(5), listOf(5), listOf(5), listOf(6), listOf(5)),
            db.cityDB.map { c -> c.traders.map { it.trades.size } })
        // Every trade's items were found in ItemDB by their names.
        for (city in db.cityDB) for (trader in city.traders) for (trade in trader.trades) {
            // An id of 0 would mean that an item name failed to resolve to the placeholder.
            assertTrue("$trade in ${city.name}", trade.buy.id != 0 && trade.sell.id != 0)
        }
        // The smith is the second trader of city 0.
        val smithFirst = db.getCityById(0).traders[1].trades[0]
        assertEquals(listOf("Chitin", "Chitin Armor Kit"), listOf(smithFirst.buy.name, smithFirst.sell.name))
        assertEquals(listOf(100.0, 1.0), listOf(smithFirst.buyAmount, smithFirst.sellAmount))

        val items = ItemDB(context)
        val salt = items.getItemByName("Salt")
        // Salt is traded once in Krasnoyarsk and twice in Irkutsk: a city per matching trade.
        assertEquals(listOf("Krasnoyarsk", "Irkutsk", "Irkutsk"), db.getCityByItem(salt).map { it.name })
        assertTrue(db.getCityByItem(items.getItemByName("DP-27")).isEmpty())
        // Id 8 is Irkutsk; the result keeps the city's table order.
        val irkutskSalt = db.getTradeByCityAndItem(db.getCityById(8), salt)
        assertEquals(listOf("Tape" to 10.0, "Moonshine" to 1.0), irkutskSalt.map { it.buy.name to it.buyAmount })
        assertEquals(listOf(25.0, 20.0), irkutskSalt.map { it.sellAmount })
        // City 0 has no trade involving salt, so the list is empty.
        assertTrue(db.getTradeByCityAndItem(db.getCityById(0), salt).isEmpty())
        // Cement: Electrodes and Sulfuric Acid in Magnitogorsk, Spark Plug in Chelyabinsk.
        assertEquals(listOf("Electrodes", "Sulfuric Acid", "Cement"),
            db.getTradeByItem(items.getItemByName("Cement")).map { it.buy.name })
    }

    @Test
    fun gameVersionCalls() {
        // Only version "620" is known, at id 0. An unknown name gives -1, an unknown id gives an
        // empty string, and the string overload parses an integer, so "1.0" throws.
        assertEquals(0, GameVersionTradingRoutes.getIdByName("620"))
        assertEquals(-1, GameVersionTradingRoutes.getIdByName("621"))
        assertEquals("620", GameVersionTradingRoutes.getNameById(0))
        assertEquals("", GameVersionTradingRoutes.getNameById(1))
        assertEquals("620", GameVersionTradingRoutes.getNameById("0"))
        assertFails(NumberFormatException::class.java) { GameVersionTradingRoutes.getNameById("1.0") }
        assertEquals(listOf("620"), GameVersionTradingRoutes.getVersionNameList())

        // An unknown version adds the traders but no trades, to the same list it returns.
        val cities = ArrayList((0..8).map { City(it, "c$it") })
        val routes = GameVersionTradingRoutes(context)
        val result = routes.initTradersVersion(cities, 1)
        // The list passed in is filled in place and returned as the same instance.
        assertTrue(result === cities)
        // City 0 gets two traders and each other city gets one, as in CityDB.
        assertEquals(listOf(2, 1, 1, 1, 1, 1, 1, 1, 1), cities.map { it.traders.size })
        assertTrue(cities.all { c -> c.traders.all { it.trades.isEmpty() } })
        // With version 0 the trades reach the ninth city, so a list of eight cities throws
        // IndexOutOfBoundsException.
        assertFails(IndexOutOfBoundsException::class.java) {
            routes.initTradersVersion(ArrayList((0..7).map { City(it, "c$it") }), 0)
        }
    }
}
