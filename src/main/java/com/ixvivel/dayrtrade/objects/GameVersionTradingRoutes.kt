/*
 * Maps game version ids to display names and fills a list of cities with traders and the trades
 * they offer for a chosen version. The companion object holds one map from version id to name. The
 * lookup helpers scan that map, and getVersionNameList walks it by id from highest to lowest. An
 * instance keeps the Context and an ItemDB built from it. initTradersVersion first attaches
 * traders to the first nine cities; then, for version 0 only, it resolves each item from its
 * resource string through ItemDB and registers trades on those traders. It returns the same list
 * it was given.
 */
package com.ixvivel.dayrtrade.objects

import android.content.Context

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB

/**
 * Holds the Context for two jobs: building the ItemDB and reading item names from string resources
 * while initTradersVersion runs.
 */
class GameVersionTradingRoutes(
    internal var context: Context
) {
    /**
     * Created once when the instance is constructed, so every item lookup in initTradersVersion
     * goes through this same ItemDB.
     */
    private var itemDB = ItemDB(context)

    companion object {
        // getVersionNameList reads keys from size-1 down to 0, so version ids must form a
        // consecutive range starting at 0 or that method throws.
        private const val VERSION_0 = 0

        // The text returned by name lookups and listed by getVersionNameList for id 0.
        private const val VERSION_0_NAME = "620"

        // Anonymous HashMap subclass whose init block puts the entries once, when the companion is
        // initialized. Every lookup below reads from this map only.
        private val versionHashMap = object : HashMap<Int, String>() {
            init {
                put(VERSION_0, VERSION_0_NAME)
            }
        }

        // Linear scan comparing each stored name by value equality. For example, "620" gives 0,
        // and any other string falls through to -1.
        fun getIdByName(name: String): Int {
            for((intValue, value) in versionHashMap){
                if (name == value){
                    return intValue
                }
            }
            return -1
        }

        // Scans entries for a matching key rather than calling get. An unknown id such as 5 yields
        // an empty string instead of null, so callers never receive null from this method.
        fun getNameById(id: Int): String {
            for((intValue, value) in versionHashMap){
                if (id == intValue){
                    return value
                }
            }
            return ""
        }

        // Overload for ids held as text. "0" maps to "620", but toInt throws NumberFormatException
        // for non-numeric input such as "abc", so bad text fails here instead of reaching the
        // empty-string result.
        fun getNameById(id: String): String {
            return getNameById(id.toInt())
        }

        // Produces the names ordered by id from highest to lowest.
        fun getVersionNameList(): ArrayList<String> {
            val list = ArrayList<String>()

            // Fetches each name by key while counting down. With the single entry this runs once,
            // for i = 0, and yields ["620"]. A key missing from that range raises
            // NullPointerException instead of being skipped.
            for (i in (versionHashMap.size - 1) downTo 0) {
                list.add(
                    versionHashMap.get(i) ?: throw NullPointerException())
            }

            return list
        }
    }

    /**
     * Requires at least nine cities, because indexes 0 through 8 are accessed without checks; a
     * shorter list throws IndexOutOfBoundsException. Traders are added for every version, but
     * trades are added only when version equals VERSION_0. Any other value therefore leaves these
     * new traders with no trades from this method.
     */
    fun initTradersVersion(cities: ArrayList<City>, version: Int):ArrayList<City>{
        // The first city gets two traders, "trader" and then "smith", and it is the only city
        // whose traders[1] is used below. Every other city receives a single "trader".
        cities[0].addTrader(Trader("trader"))
        cities[0].addTrader(Trader("smith"))
        cities[1].addTrader(Trader("trader"))
        cities[2].addTrader(Trader("trader"))
        cities[3].addTrader(Trader("trader"))
        cities[4].addTrader(Trader("trader"))
        cities[5].addTrader(Trader("trader"))
        cities[6].addTrader(Trader("trader"))
        cities[7].addTrader(Trader("trader"))
        cities[8].addTrader(Trader("trader"))
        // There is no else branch, so an unknown version quietly skips the trade setup rather than
        // failing.
        when(version){
            VERSION_0 -> {
                // Each addTrade call passes two items, each followed by a Double quantity. Items
                // are resolved by passing the resource text to getItemByName, so the lookup key is
                // whatever string the current resource configuration supplies for that id.
                cities[0].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemElectrodes)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemCement)), 1.0)
                cities[0].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemChitin)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemFireBricks)), 5.0)
                cities[0].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemBoneGlue)), 10.0, itemDB.getItemByName(context.resources.getString(R.string.itemBricks)), 100.0)
                cities[0].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemFlour)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemScrap)), 10.0)
                cities[0].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSulfAcid)), 25.0, itemDB.getItemByName(context.resources.getString(R.string.itemCement)), 1.0)

                // traders[1] is the second trader added to this city. Its first argument is steel
                // at 1.0 in every trade but this one, which uses chitin at 100.0.
                cities[0].traders[1].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemChitin)), 100.0, itemDB.getItemByName(context.resources.getString(R.string.itemChitinArmor)), 1.0)
                cities[0].traders[1].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSteel)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemMakarovCase)), 10.0)
                cities[0].traders[1].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSteel)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemRevolverCase)), 10.0)
                cities[0].traders[1].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSteel)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemTTShell)), 10.0)
                cities[0].traders[1].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSteel)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemAKCase)), 5.0)
                cities[0].traders[1].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSteel)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemRifleCase)), 5.0)

                // From here on, each of cities 1 through 8 configures only traders[0], the single
                // trader it was given above.
                cities[1].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemCement)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemSparkPlug)), 10.0)
                cities[1].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemDetoxifyingPotion)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemElectricCable)), 1.0)
                // Quantities vary widely between the two sides of a trade, for example 10000.0 of
                // the first item against 1.0 of the second here.
                cities[1].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemLead)), 10000.0, itemDB.getItemByName(context.resources.getString(R.string.itemElectrodes)), 1.0)
                cities[1].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemChlorcyst)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemBattery)), 1.0)
                cities[1].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemMoonshine)), 50.0, itemDB.getItemByName(context.resources.getString(R.string.itemCarBattery)), 1.0)

                // Both quantities can be large at once, here 500.0 and 2500.0, so they are not
                // normalised to a count of 1 on either side.
                cities[2].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)), 500.0, itemDB.getItemByName(context.resources.getString(R.string.itemLead)), 2500.0)
                cities[2].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSparkPlug)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)), 10.0)
                cities[2].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemAlcohol)), 3.0, itemDB.getItemByName(context.resources.getString(R.string.itemMotorcycleParts)), 10.0)
                cities[2].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSoap)), 5.0, itemDB.getItemByName(context.resources.getString(R.string.itemBicycleParts)), 10.0)
                cities[2].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemStewMeat)), 100.0, itemDB.getItemByName(context.resources.getString(R.string.itemWelder)), 1.0)

                cities[3].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)), 50.0, itemDB.getItemByName(context.resources.getString(R.string.itemColloidSulfur)), 1.0)
                cities[3].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemCigarettes)), 40.0, itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)), 1000.0)
                // The same first item with the same quantity appears in two consecutive trades,
                // paired with different second items and amounts (1000.0 here, 2000.0 next).
                cities[3].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSulfAcid)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemGasoline)), 1000.0)
                cities[3].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSulfAcid)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemDiesel)), 2000.0)
                cities[3].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemIronPipe)), 25.0, itemDB.getItemByName(context.resources.getString(R.string.itemVegetables)), 10.0)

                cities[4].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemColloidSulfur)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemTeaBags)), 25.0)
                cities[4].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemVodka)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemCigarettes)), 20.0)
                cities[4].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemBoneGlue)), 5.0, itemDB.getItemByName(context.resources.getString(R.string.itemCloth)), 1.0)
                cities[4].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSoap)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemRope)), 1.0)
                cities[4].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemBryocarm)), 25.0, itemDB.getItemByName(context.resources.getString(R.string.itemCorn)), 10.0)

                cities[5].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemTeaBags)), 25.0, itemDB.getItemByName(context.resources.getString(R.string.itemPotNitrate)), 1.0)
                cities[5].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemCoffee)), 5.0, itemDB.getItemByName(context.resources.getString(R.string.itemVodka)), 1.0)
                cities[5].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemRope)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemPotato)), 5.0)
                cities[5].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemPickledVegetables)), 50.0, itemDB.getItemByName(context.resources.getString(R.string.itemChainsaw)), 1.0)
                cities[5].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemPreparedSkin)), 10.0, itemDB.getItemByName(context.resources.getString(R.string.itemFilter)), 1.0)

                cities[6].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemPotNitrate)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemSugar)), 50.0)
                cities[6].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemRubberParts)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemCoffee)), 20.0)
                cities[6].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemMetokaine)), 10.0, itemDB.getItemByName(context.resources.getString(R.string.itemRedWine)), 1.0)
                cities[6].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemJam)), 50.0, itemDB.getItemByName(context.resources.getString(R.string.itemChemistrySet)), 1.0)
                cities[6].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemPreparedSkin)), 25.0, itemDB.getItemByName(context.resources.getString(R.string.itemApple)), 10.0)

                // City 7's trader gets six trades, one more than each of the other single-trader
                // cities.
                cities[7].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSugar)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemTape)), 1.0)
                cities[7].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemEnergizingPotion)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemTires)), 2.0)
                cities[7].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemSalt)), 250.0, itemDB.getItemByName(context.resources.getString(R.string.itemRubberParts)), 1.0)
                cities[7].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemNail)), 25.0, itemDB.getItemByName(context.resources.getString(R.string.itemPasta)), 1.0)
                cities[7].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemHoney)), 10.0, itemDB.getItemByName(context.resources.getString(R.string.itemWheatGrains)), 10.0)
                cities[7].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemRifleMunition)), 10.0, itemDB.getItemByName(context.resources.getString(R.string.itemAntibiotics)), 1.0)

                // City 8 lists salt as the second item in two trades with different partners and
                // amounts: tape 10.0 for 25.0 here, and moonshine 1.0 for 20.0 in the last call.
                cities[8].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemTape)), 10.0, itemDB.getItemByName(context.resources.getString(R.string.itemSalt)), 25.0)
                cities[8].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemLead)), 1000.0, itemDB.getItemByName(context.resources.getString(R.string.itemPaper)), 50.0)
                cities[8].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemPrimer)), 5.0, itemDB.getItemByName(context.resources.getString(R.string.itemCannedPork)), 2.0)
                cities[8].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemCan)), 10.0, itemDB.getItemByName(context.resources.getString(R.string.itemRiceGrains)), 1.0)
                cities[8].traders[0].addTrade(itemDB.getItemByName(context.resources.getString(R.string.itemMoonshine)), 1.0, itemDB.getItemByName(context.resources.getString(R.string.itemSalt)), 20.0)
            }
        }
        // Returns the same list instance that was passed in, holding the same City objects that
        // received traders, so callers may either use the result or keep their own reference.
        return cities
    }
}
