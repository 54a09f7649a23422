/*
 * Builds a fixed, in-memory catalogue of Item objects once, in the constructor, from localized
 * string resources, then answers lookups and list requests against it. The init block fills itemDB
 * in insertion order, with an id 0 entry at index 0 acting as the not-found placeholder. Every
 * lookup scans the list from the start, returns the first match, and falls back to that
 * placeholder (or to id 0) on a miss. The list-building methods leave out id 0 and build a new
 * list on each call. Item names are read through the context when the object is built, so they
 * follow the locale active at that moment.
 */
package com.ixvivel.dayrtrade.objects.dataBases

import android.content.Context
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper

/**
 * Each instance reads every item name once, during construction, through the given context.
 * Changing the configuration later does not rename existing entries; only a new ItemDB picks up
 * the new strings. All lookups below assume the init block has already run, which Kotlin
 * guarantees before any method can be called.
 */
class ItemDB(context: Context) {

    /**
     * The whole catalogue, kept in insertion order, not id order. It is a public, mutable
     * ArrayList, so any holder can add or remove entries. The fallback in getItemByName and
     * getItemById reads index 0 directly, so that index must keep holding the id 0 entry. If
     * something were inserted ahead of it, misses would return that item instead. This property is
     * declared above the init block, and Kotlin runs initializers in text order, so the list
     * already exists when init starts adding to it.
     */
    val itemDB = ArrayList<Item>()
    /**
     * The init block reads its strings through the constructor parameter of the same name, which
     * shadows this property there. Reassigning this property later therefore has no effect on
     * names already loaded.
     */
    internal var context: Context = context

    /**
     * Names in insertion order, with the id 0 placeholder left out so it never shows up as a
     * choice.
     */
    fun getItemsNameList(): ArrayList<String> {
        // A fresh list is built on every call, so a caller can sort or trim it without touching
        // itemDB. Positions are shifted by one against itemDB: position 0 here holds the id 1
        // entry, which sits at index 1 of itemDB.
        val list: ArrayList<String> = ArrayList()
        for (i in itemDB) if (i.id != 0) list.add(i.name)
        return list
    }

    /**
     * Uses the same id 0 filter as getItemsNameList, and also keeps only entries whose isTradable
     * is true. What decides isTradable for each entry is the Item calls made in init, not whether
     * a barter value was set. Positions in this list match neither itemDB indices nor ids, so map
     * a picked name back with getIdByName or getItemByName.
     */
    fun getBarterItemsNameList(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        for (i in itemDB) if (i.id != 0 && i.isTradable) list.add(i.name)
        return list
    }

    /**
     * Each SpinnerItemHelper is built from an item's id and name. A chosen entry can therefore be
     * turned back into an Item with getItemById, with no name comparison needed. The placeholder
     * is left out here, as in the name lists.
     */
    fun getSpinnerList(): ArrayList<SpinnerItemHelper> {
        val list: ArrayList<SpinnerItemHelper> = ArrayList()
        for (i in itemDB) if (i.id != 0) list.add(SpinnerItemHelper(i.id, i.name))
        return list
    }

    /**
     * Compares names exactly, so case and spacing must match the resource string. When two entries
     * share a name, the one added first in init wins. A miss returns the placeholder rather than
     * null. A match on the placeholder's own name gives that same object, so callers that need to
     * tell a miss apart should check for id 0.
     */
    fun getItemByName(name: String): Item {
        for (item in itemDB) {
            if (item.name == name) return item
        }
        // Reads index 0, not the entry with id 0; these match only while the init order is kept.
        return itemDB[0]
    }

    /**
     * Searches by scanning rather than indexing, because ids are not positions. Ids have gaps (58
     * to 60 are missing) and are not strictly ascending (137 is added before 136). For example, id
     * 61 sits at index 58, so itemDB[61] would return a different item. An unknown id, negative
     * ids included, returns the placeholder.
     */
    fun getItemById(id: Int): Item {
        for (item in itemDB) {
            if (item.id == id) return item
        }
        return itemDB[0]
    }

    /**
     * String.toInt() throws NumberFormatException for text that is not a decimal integer, such as
     * "12a". That exception reaches the caller before any lookup runs, so such input never gets
     * the placeholder fallback.
     */
    fun getItemById(id: String): Item {
        return getItemById(id.toInt())
    }

    /**
     * Works like getItemByName but returns only the id. A miss yields 0, the placeholder's id,
     * which keeps the result usable with getItemById: getItemById(getIdByName(x)) gives the
     * placeholder for an unknown x.
     */
    fun getIdByName(name: String): Int {
        for (item in itemDB) {
            if (item.name == name) return item.id
        }
        return 0
    }

    /**
     * Matches anywhere in the name, ignoring case. For a name such as "Steel Axe", the query "axe"
     * matches because both sides become lowercase before the comparison. Results keep insertion
     * order and leave out the placeholder. The returned list is new, but its Item objects are the
     * same ones held in itemDB.
     */
    fun getItemsContained(value: String): List<Item> {
        val list: ArrayList<Item> = ArrayList()

        // The no-argument toLowerCase() follows the JVM default locale. Case folding therefore
        // depends on the device's language settings.
        for (item: Item in itemDB) {
            // Both sides are lowered the same way before contains().
            if (item.name.toLowerCase().contains(value.toLowerCase()) && item.id != 0) list.add(item)
        }

        return list
    }

    /**
     * Each line builds one Item by chaining setters on the new Item(id) and appends the result.
     * The order of these calls fixes the order of every list and which entry a duplicate-name
     * lookup returns. An entry that never calls setTradable keeps whatever default Item gives it.
     */
    init {
        // Entry 0 is the fallback returned when a lookup finds nothing.
        itemDB.add(Item(0).setName(context.resources.getString(R.string.item_not_found)).setItemValues(0))
        // From here on, ids are written by hand and appended one per line. Each id should appear
        // only once, since getItemById returns the first entry with a matching id and would hide
        // any later duplicate.
        itemDB.add(Item(1).setName(context.resources.getString(R.string.itemScrap)).setItemValues(100).setTradable(true).setBarterValue(0.002))
        itemDB.add(Item(2).setName(context.resources.getString(R.string.itemCan)).setItemValues(75).setTradable(true).setBarterValue(10.01))
        itemDB.add(Item(3).setName(context.resources.getString(R.string.itemFlour)).setItemValues(100).setTradable(true).setBarterValue(5.00))
        // Like several entries below, this one sets only a name and setItemValues, with no
        // setTradable or setBarterValue call.
        itemDB.add(Item(4).setName(context.resources.getString(R.string.itemRiceGrains)).setItemValues(100))
        itemDB.add(Item(5).setName(context.resources.getString(R.string.itemLead)).setItemValues(1).setTradable(true).setBarterValue(0.025))
        itemDB.add(Item(6).setName(context.resources.getString(R.string.itemCannedPork)).setItemValues(25))
        itemDB.add(Item(7).setName(context.resources.getString(R.string.itemBone)).setItemValues(1000))
        itemDB.add(Item(8).setName(context.resources.getString(R.string.itemSalpeter)).setItemValues(1).setTradable(true).setBarterValue(0.25))
        itemDB.add(Item(9).setName(context.resources.getString(R.string.itemBuckwheat)).setItemValues(100))
        itemDB.add(Item(10).setName(context.resources.getString(R.string.itemGunpowder)).setItemValues(1).setTradable(true).setBarterValue(0.39))
        itemDB.add(Item(11).setName(context.resources.getString(R.string.itemFireWood)).setItemValues(1000).setTradable(true).setBarterValue(1.00))
        itemDB.add(Item(12).setName(context.resources.getString(R.string.itemMachineOil)).setItemValues(1).setTradable(true).setBarterValue(0.125))
        itemDB.add(Item(13).setName(context.resources.getString(R.string.itemHoney)).setItemValues(200).setTradable(true).setBarterValue(100.00))
        itemDB.add(Item(14).setName(context.resources.getString(R.string.itemNail)).setItemValues(43).setTradable(true).setBarterValue(1.00))
        itemDB.add(Item(15).setName(context.resources.getString(R.string.itemSteel)).setItemValues(100).setTradable(true).setBarterValue(2.11))
        itemDB.add(Item(16).setName(context.resources.getString(R.string.itemWheatGrains)).setItemValues(100))
        itemDB.add(Item(17).setName(context.resources.getString(R.string.itemCoal)).setItemValues(100).setTradable(true).setBarterValue(1.33))
        itemDB.add(Item(18).setName(context.resources.getString(R.string.itemRags)).setItemValues(100).setTradable(true).setBarterValue(0.20))
        itemDB.add(Item(19).setName(context.resources.getString(R.string.itemFurniture)).setItemValues(10000).setTradable(true).setBarterValue(5.00))
        itemDB.add(Item(20).setName(context.resources.getString(R.string.itemPaper)).setItemValues(10).setTradable(true).setBarterValue(0.50))
        itemDB.add(Item(21).setName(context.resources.getString(R.string.itemActivatedCharcoal)).setItemValues(10).setTradable(true).setBarterValue(8.52))
        itemDB.add(Item(22).setName(context.resources.getString(R.string.itemBryocarm)).setItemValues(10).setTradable(true).setBarterValue(767.12))
        // Several entries, including this one and ids 29, 108 and 163, pass 0 to setItemValues
        // while still setting a barter value.
        itemDB.add(Item(23).setName(context.resources.getString(R.string.itemChitin)).setItemValues(0).setTradable(true).setBarterValue(2.00))
        itemDB.add(Item(24).setName(context.resources.getString(R.string.itemFireBricks)).setItemValues(2500).setTradable(true).setBarterValue(0.40))
        itemDB.add(Item(25).setName(context.resources.getString(R.string.itemPotato)).setItemValues(200).setTradable(true).setBarterValue(13.34))
        itemDB.add(Item(26).setName(context.resources.getString(R.string.itemCorn)).setItemValues(300).setTradable(true).setBarterValue(11.70))
        itemDB.add(Item(27).setName(context.resources.getString(R.string.itemSalt)).setItemValues(10).setTradable(true).setBarterValue(1.00))
        itemDB.add(Item(28).setName(context.resources.getString(R.string.itemBricks)).setItemValues(2000).setTradable(true).setBarterValue(3.00))
        itemDB.add(Item(29).setName(context.resources.getString(R.string.itemFreshBone)).setItemValues(0).setTradable(true).setBarterValue(11.33))
        itemDB.add(Item(30).setName(context.resources.getString(R.string.itemCannedPorridge)).setItemValues(325).setTradable(true).setBarterValue(10.00))
        itemDB.add(Item(31).setName(context.resources.getString(R.string.itemMetokaine)).setItemValues(10).setTradable(true).setBarterValue(433.37))
        itemDB.add(Item(32).setName(context.resources.getString(R.string.itemIronPipe)).setItemValues(3000).setTradable(true).setBarterValue(20.10))
        itemDB.add(Item(33).setName(context.resources.getString(R.string.itemAutoParts)).setItemValues(1600).setTradable(true).setBarterValue(2.50))
        itemDB.add(Item(34).setName(context.resources.getString(R.string.itemWire)).setItemValues(15).setTradable(true).setBarterValue(0.50))
        itemDB.add(Item(35).setName(context.resources.getString(R.string.itemBicycleParts)).setItemValues(1000).setTradable(true).setBarterValue(33.35))
        itemDB.add(Item(36).setName(context.resources.getString(R.string.itemGasMask)).setItemValues(300).setTradable(true).setBarterValue(400.00))
        itemDB.add(Item(37).setName(context.resources.getString(R.string.itemHandMill)).setItemValues(2000).setTradable(true).setBarterValue(120.42))
        itemDB.add(Item(38).setName(context.resources.getString(R.string.itemTape)).setItemValues(5).setTradable(true).setBarterValue(2.50))
        itemDB.add(Item(39).setName(context.resources.getString(R.string.itemMakarovMunition)).setItemValues(11).setTradable(true).setBarterValue(24.70))
        itemDB.add(Item(40).setName(context.resources.getString(R.string.itemRevolverMunition)).setItemValues(11).setTradable(true).setBarterValue(26.68))
        itemDB.add(Item(41).setName(context.resources.getString(R.string.itemMotorcycleParts)).setItemValues(1400))
        itemDB.add(Item(42).setName(context.resources.getString(R.string.itemSterileBandage)).setItemValues(50).setTradable(true).setBarterValue(2.00))
        itemDB.add(Item(43).setName(context.resources.getString(R.string.itemTratodonid)).setItemValues(10).setTradable(true).setBarterValue(66.71))
        itemDB.add(Item(44).setName(context.resources.getString(R.string.itemSugar)).setItemValues(10).setTradable(true).setBarterValue(2.50))
        itemDB.add(Item(45).setName(context.resources.getString(R.string.itemAKMunition)).setItemValues(11).setTradable(true).setBarterValue(28.58))
        itemDB.add(Item(46).setName(context.resources.getString(R.string.itemRifleMunition)).setItemValues(13).setTradable(true).setBarterValue(30.65))
        itemDB.add(Item(47).setName(context.resources.getString(R.string.itemFat)).setItemValues(100).setTradable(true).setBarterValue(15.88))
        itemDB.add(Item(48).setName(context.resources.getString(R.string.itemHacksaw)).setItemValues(1500).setTradable(true).setBarterValue(284.65))
        itemDB.add(Item(49).setName(context.resources.getString(R.string.itemMolotowCocktail)).setItemValues(600).setTradable(true).setBarterValue(131.90))
        itemDB.add(Item(50).setName(context.resources.getString(R.string.itemSteelNeedle)).setItemValues(2).setTradable(true).setBarterValue(62.11))
        itemDB.add(Item(51).setName(context.resources.getString(R.string.itemSteelPot)).setItemValues(350).setTradable(true).setBarterValue(165.50))
        itemDB.add(Item(52).setName(context.resources.getString(R.string.itemCigarettes)).setItemValues(10).setTradable(true).setBarterValue(3.125))
        itemDB.add(Item(53).setName(context.resources.getString(R.string.itemSteelAxe)).setItemValues(3500).setTradable(true).setBarterValue(167.50))
        itemDB.add(Item(54).setName(context.resources.getString(R.string.itemSteelCrowbar)).setItemValues(3000).setTradable(true).setBarterValue(165.50))
        itemDB.add(Item(55).setName(context.resources.getString(R.string.itemSteelKnife)).setItemValues(300).setTradable(true).setBarterValue(82.10))
        itemDB.add(Item(56).setName(context.resources.getString(R.string.itemSteelShovel)).setItemValues(2500).setTradable(true).setBarterValue(167.50))
        itemDB.add(Item(57).setName(context.resources.getString(R.string.itemBoneGlue)).setItemValues(50).setTradable(true).setBarterValue(13.08))
        // The id jumps from 57 to 61 here. From this point on, an item's id no longer equals its
        // index in itemDB.
        itemDB.add(Item(61).setName(context.resources.getString(R.string.itemDriedMeat)).setItemValues(100).setTradable(true).setBarterValue(35.00))
        itemDB.add(Item(62).setName(context.resources.getString(R.string.itemDriedFish)).setItemValues(100).setTradable(true).setBarterValue(29.00))
        itemDB.add(Item(64).setName(context.resources.getString(R.string.itemPasta)).setItemValues(100).setTradable(true).setBarterValue(5.00))
        itemDB.add(Item(67).setName(context.resources.getString(R.string.itemSoap)).setItemValues(200).setTradable(true).setBarterValue(66.7))
        itemDB.add(Item(68).setName(context.resources.getString(R.string.itemRope)).setItemValues(200).setTradable(true).setBarterValue(66.7))
        itemDB.add(Item(69).setName(context.resources.getString(R.string.itemSteelTools)).setItemValues(2500).setTradable(true).setBarterValue(337.40))
        itemDB.add(Item(70).setName(context.resources.getString(R.string.itemTeaBags)).setItemValues(10).setTradable(true).setBarterValue(5.00))
        itemDB.add(Item(71).setName(context.resources.getString(R.string.itemPreparedSkin)).setItemValues(1000).setTradable(true).setBarterValue(251.00))
        itemDB.add(Item(73).setName(context.resources.getString(R.string.itemHomeWine)).setItemValues(1000).setTradable(true).setBarterValue(18.69))
        itemDB.add(Item(74).setName(context.resources.getString(R.string.itemHomeWineXL)).setItemValues(1000).setTradable(true).setBarterValue(373.80))
        itemDB.add(Item(75).setName(context.resources.getString(R.string.itemWhiskey)).setItemValues(1000).setTradable(true).setBarterValue(19.21))
        itemDB.add(Item(76).setName(context.resources.getString(R.string.itemWhiskeyXL)).setItemValues(1000).setTradable(true).setBarterValue(384.20))
        itemDB.add(Item(77).setName(context.resources.getString(R.string.itemAlcohol)).setItemValues(250).setTradable(true).setBarterValue(65.39))
        itemDB.add(Item(78).setName(context.resources.getString(R.string.itemPrimer)).setItemValues(5).setTradable(true).setBarterValue(12.60))
        itemDB.add(Item(79).setName(context.resources.getString(R.string.itemBattery)).setItemValues(100).setTradable(true).setBarterValue(25.00))
        itemDB.add(Item(80).setName(context.resources.getString(R.string.itemChlorcyst)).setItemValues(10).setTradable(true).setBarterValue(480.56))
        itemDB.add(Item(81).setName(context.resources.getString(R.string.itemTanningMixture)).setItemValues(500).setTradable(true).setBarterValue(44.96))
        itemDB.add(Item(83).setName(context.resources.getString(R.string.itemTires)).setItemValues(3000))
        itemDB.add(Item(84).setName(context.resources.getString(R.string.itemSulfAcid)).setItemValues(100).setTradable(true).setBarterValue(88.45))
        itemDB.add(Item(85).setName(context.resources.getString(R.string.itemAntibiotics)).setItemValues(10).setTradable(true).setBarterValue(66.71))
        itemDB.add(Item(87).setName(context.resources.getString(R.string.itemSulfur)).setItemValues(1).setTradable(true).setBarterValue(0.25))
        itemDB.add(Item(88).setName(context.resources.getString(R.string.itemLidacid)).setItemValues(10).setTradable(true).setBarterValue(66.71))
        itemDB.add(Item(90).setName(context.resources.getString(R.string.itemCoffee)).setItemValues(10).setTradable(true).setBarterValue(12.50))
        itemDB.add(Item(92).setName(context.resources.getString(R.string.itemApple)).setItemValues(100).setTradable(true).setBarterValue(0.529))
        itemDB.add(Item(93).setName(context.resources.getString(R.string.itemPainkiller)).setItemValues(10).setTradable(true).setBarterValue(266.78))
        itemDB.add(Item(94).setName(context.resources.getString(R.string.itemHomemadeRespirator)).setItemValues(500).setTradable(true).setBarterValue(50.00))
        itemDB.add(Item(97).setName(context.resources.getString(R.string.itemRedWine)).setItemValues(1000).setTradable(true).setBarterValue(20.00))
        itemDB.add(Item(98).setName(context.resources.getString(R.string.itemMoonshine)).setItemValues(1000).setTradable(true).setBarterValue(45.39))
        itemDB.add(Item(99).setName(context.resources.getString(R.string.itemCloth)).setItemValues(100).setTradable(true).setBarterValue(03.00))
        itemDB.add(Item(100).setName(context.resources.getString(R.string.itemTouristsBackpack)).setItemValues(3500))
        itemDB.add(Item(101).setName(context.resources.getString(R.string.itemStewMeat)).setItemValues(100).setTradable(true).setBarterValue(65.26))
        itemDB.add(Item(102).setName(context.resources.getString(R.string.itemSteelCable)).setItemValues(500).setTradable(true).setBarterValue(40.00))
        itemDB.add(Item(104).setName(context.resources.getString(R.string.itemSparkPlug)).setItemValues(50).setTradable(true).setBarterValue(25.00))
        itemDB.add(Item(105).setName(context.resources.getString(R.string.itemCarBatteryDamaged)).setItemValues(14000).setTradable(true).setBarterValue(200.00))
        itemDB.add(Item(106).setName(context.resources.getString(R.string.itemBarrel)).setItemValues(30).setTradable(true).setBarterValue(437.10))
        itemDB.add(Item(107).setName(context.resources.getString(R.string.itemPlasticExplosives)).setItemValues(300).setTradable(true).setBarterValue(509.26))
        itemDB.add(Item(108).setName(context.resources.getString(R.string.itemCondensedMilk)).setItemValues(0).setTradable(true).setBarterValue(60.00))
        itemDB.add(Item(109).setName(context.resources.getString(R.string.itemFilter)).setItemValues(250))
        itemDB.add(Item(110).setName(context.resources.getString(R.string.itemVodka)).setItemValues(1000).setTradable(true).setBarterValue(62.50))
        itemDB.add(Item(111).setName(context.resources.getString(R.string.itemBellows)).setItemValues(5000).setTradable(true).setBarterValue(1336.60))
        itemDB.add(Item(112).setName(context.resources.getString(R.string.itemColloidSulfur)).setItemValues(1000).setTradable(true).setBarterValue(125.00))
        itemDB.add(Item(113).setName(context.resources.getString(R.string.itemPotNitrate)).setItemValues(1000).setTradable(true).setBarterValue(125.00))
        itemDB.add(Item(115).setName(context.resources.getString(R.string.itemElectrodes)).setItemValues(1000).setTradable(true).setBarterValue(250.00))
        itemDB.add(Item(116).setName(context.resources.getString(R.string.itemRubberParts)).setItemValues(250).setTradable(true).setBarterValue(250.00))
        itemDB.add(Item(117).setName(context.resources.getString(R.string.itemCement)).setItemValues(25000).setTradable(true).setBarterValue(250.00))
        itemDB.add(Item(118).setName(context.resources.getString(R.string.itemCarBattery)).setItemValues(15000).setTradable(true).setBarterValue(1550.32))
        itemDB.add(Item(119).setName(context.resources.getString(R.string.itemChemistrySet)).setItemValues(1000))
        itemDB.add(Item(120).setName(context.resources.getString(R.string.itemWelder)).setItemValues(20000))
        itemDB.add(Item(121).setName(context.resources.getString(R.string.itemChainsaw)).setItemValues(12000).setTradable(true).setBarterValue(2000.00))
        itemDB.add(Item(123).setName(context.resources.getString(R.string.itemElectricCable)).setItemValues(250).setTradable(true).setBarterValue(40.00))
        itemDB.add(Item(124).setName(context.resources.getString(R.string.itemRawMeat)).setItemValues(500).setTradable(true).setBarterValue(6.00))
        itemDB.add(Item(125).setName(context.resources.getString(R.string.itemAnimalSkin)).setItemValues(2000).setTradable(true).setBarterValue(25.00))
        itemDB.add(Item(126).setName(context.resources.getString(R.string.itemDiesel)).setItemValues(1))
        itemDB.add(Item(127).setName(context.resources.getString(R.string.itemRifleCase)).setItemValues(8).setTradable(true).setBarterValue(0.21))
        itemDB.add(Item(128).setName(context.resources.getString(R.string.itemAKCase)).setItemValues(5).setTradable(true).setBarterValue(0.21))
        itemDB.add(Item(129).setName(context.resources.getString(R.string.itemRevolverCase)).setItemValues(8).setTradable(true).setBarterValue(0.21))
        itemDB.add(Item(130).setName(context.resources.getString(R.string.itemMakarovCase)).setItemValues(4).setTradable(true).setBarterValue(0.21))
        itemDB.add(Item(132).setName(context.resources.getString(R.string.itemThreads)).setItemValues(5).setTradable(true).setBarterValue(0.50))
        // This is the only entry that calls setTradable(false) explicitly. It still sets a barter
        // value. Whether it appears in getBarterItemsNameList depends on isTradable, not on that
        // barter value.
        itemDB.add(Item(133).setName(context.resources.getString(R.string.itemGasoline)).setItemValues(1).setTradable(false).setBarterValue(0.11))
        itemDB.add(Item(134).setName(context.resources.getString(R.string.itemStandardCrossbow)).setItemValues(2100).setTradable(true).setBarterValue(114.02))
        itemDB.add(Item(135).setName(context.resources.getString(R.string.itemCrossbowBolt)).setItemValues(55).setTradable(true).setBarterValue(14.58))
        // Id 137 is appended before 136, so name lists and spinner lists show these two out of id
        // order. Lookups are unaffected because they scan.
        itemDB.add(Item(137).setName(context.resources.getString(R.string.itemFlint)).setItemValues(20))
        itemDB.add(Item(136).setName(context.resources.getString(R.string.itemFlintAxe)).setItemValues(1500))
        itemDB.add(Item(138).setName(context.resources.getString(R.string.itemHandmadePistol)).setItemValues(1400))
        itemDB.add(Item(139).setName(context.resources.getString(R.string.itemLeadBullet)).setItemValues(45).setTradable(true).setBarterValue(4.30))
        itemDB.add(Item(140).setName(context.resources.getString(R.string.itemFlintKnife)).setItemValues(200))
        itemDB.add(Item(141).setName(context.resources.getString(R.string.itemMakarovHandgun)).setItemValues(730))
        itemDB.add(Item(142).setName(context.resources.getString(R.string.itemMakarovHandgunParts)).setItemValues(730).setTradable(true).setBarterValue(15.00))
        itemDB.add(Item(144).setName(context.resources.getString(R.string.itemImprovedCrossbow)).setItemValues(2800))
        itemDB.add(Item(145).setName(context.resources.getString(R.string.itemHandmadeDoubleBarreledShotgun)).setItemValues(2200))
        itemDB.add(Item(146).setName(context.resources.getString(R.string.itemHandmadeCartridge)).setItemValues(55))
        itemDB.add(Item(147).setName(context.resources.getString(R.string.itemGunpowderGrenade)).setItemValues(400))
        itemDB.add(Item(149).setName(context.resources.getString(R.string.itemHandmadeRocketLauncher)).setItemValues(2200).setTradable(true).setBarterValue(305.78))
        itemDB.add(Item(150).setName(context.resources.getString(R.string.itemHandmadeRocket)).setItemValues(1200).setTradable(true).setBarterValue(739.83))
        itemDB.add(Item(151).setName(context.resources.getString(R.string.itemCleanWater)).setItemValues(500).setTradable(true).setBarterValue(1.19))
        itemDB.add(Item(162).setName(context.resources.getString(R.string.itemAquaVitae)).setItemValues(1000))
        // This is the only entry that calls setDescription. It reads through context.getString
        // rather than context.resources.getString, and both read the same string resources.
        itemDB.add(Item(163).setName(context.resources.getString(R.string.itemAquaKit)).setDescription(context.getString(R.string.descriptionItemAquaKit)).setItemValues(0).setTradable(true).setBarterValue(276234.1))
        itemDB.add(Item(164).setName(context.resources.getString(R.string.itemAlphacelone)).setItemValues(10))
        itemDB.add(Item(165).setName(context.resources.getString(R.string.itemPastaWithGroundBeef)).setItemValues(300))
        itemDB.add(Item(166).setName(context.resources.getString(R.string.itemRawFatback)).setItemValues(500).setTradable(true).setBarterValue(2.00))
        itemDB.add(Item(167).setName(context.resources.getString(R.string.itemSaltedMeat)).setItemValues(250))
        itemDB.add(Item(168).setName(context.resources.getString(R.string.itemFreshFish)).setItemValues(250))
        itemDB.add(Item(169).setName(context.resources.getString(R.string.itemSaltedFish)).setItemValues(150))
        itemDB.add(Item(170).setName(context.resources.getString(R.string.itemCornGrains)).setItemValues(1).setTradable(true).setBarterValue(0.78))
        itemDB.add(Item(172).setName(context.resources.getString(R.string.itemAppleCordial)).setItemValues(1000).setTradable(true).setBarterValue(124.22))

        // The entries below continue the same pattern, and id gaps grow larger (184 jumps to 200).
        itemDB.add(Item(173).setName(context.resources.getString(R.string.itemIronAxe)).setItemValues(3500).setTradable(true).setBarterValue(52.15))
        itemDB.add(Item(174).setName(context.resources.getString(R.string.itemIronKnife)).setItemValues(250).setTradable(true).setBarterValue(53.02))
        itemDB.add(Item(175).setName(context.resources.getString(R.string.itemIronCrowbar)).setItemValues(2000).setTradable(true).setBarterValue(50.15))
        itemDB.add(Item(176).setName(context.resources.getString(R.string.itemIronShovel)).setItemValues(2500).setTradable(true).setBarterValue(52.10))
        itemDB.add(Item(177).setName(context.resources.getString(R.string.itemIronNeedle)).setItemValues(2).setTradable(true).setBarterValue(50.01))
        itemDB.add(Item(183).setName(context.resources.getString(R.string.itemIronTools)).setItemValues(2500).setTradable(true).setBarterValue(116.6))
        itemDB.add(Item(184).setName(context.resources.getString(R.string.itemIronPot)).setItemValues(350).setTradable(true).setBarterValue(51.1))
        // From here, most entries carry only a name and setItemValues. Whether they are tradable
        // then rests on Item's default.
        itemDB.add(Item(200).setName(context.resources.getString(R.string.itemSteelArmor)).setItemValues(20000))
        itemDB.add(Item(201).setName(context.resources.getString(R.string.itemIronArmor)).setItemValues(25000))
        itemDB.add(Item(202).setName(context.resources.getString(R.string.itemPPS43)).setItemValues(1000).setTradable(true).setBarterValue(335.00))
        itemDB.add(Item(203).setName(context.resources.getString(R.string.itemTTAmmo)).setItemValues(11).setTradable(true).setBarterValue(31.9))
        itemDB.add(Item(204).setName(context.resources.getString(R.string.itemTTShell)).setItemValues(5).setTradable(true).setBarterValue(0.21))
        itemDB.add(Item(205).setName(context.resources.getString(R.string.itemNettle)).setItemValues(100).setTradable(true).setBarterValue(7.00))
        itemDB.add(Item(206).setName(context.resources.getString(R.string.itemChanterelle)).setItemValues(200).setTradable(true).setBarterValue(7.00))
        itemDB.add(Item(207).setName(context.resources.getString(R.string.itemDeadlyNightshade)).setItemValues(50).setTradable(true).setBarterValue(7.00))
        itemDB.add(Item(208).setName(context.resources.getString(R.string.itemDandelion)).setItemValues(100).setTradable(true).setBarterValue(7.00))
        itemDB.add(Item(209).setName(context.resources.getString(R.string.itemCranberry)).setItemValues(50).setTradable(true).setBarterValue(7.00))
        itemDB.add(Item(210).setName(context.resources.getString(R.string.itemWhiteMansFoot)).setItemValues(100).setTradable(true).setBarterValue(7.00))
        itemDB.add(Item(211).setName(context.resources.getString(R.string.itemStrawberry)).setItemValues(50).setTradable(true).setBarterValue(7.00))
        itemDB.add(Item(212).setName(context.resources.getString(R.string.itemMoss)).setItemValues(100).setTradable(true).setBarterValue(7.00))
        itemDB.add(Item(213).setName(context.resources.getString(R.string.itemAmanita)).setItemValues(200).setTradable(true).setBarterValue(7.00))
        itemDB.add(Item(214).setName(context.resources.getString(R.string.itemDetoxifyingPotion)).setItemValues(300).setTradable(true).setBarterValue(149.58))
        itemDB.add(Item(215).setName(context.resources.getString(R.string.itemHealingSalve)).setItemValues(50).setTradable(true).setBarterValue(165.46))
        itemDB.add(Item(216).setName(context.resources.getString(R.string.itemEnergizingPotion)).setItemValues(300).setTradable(true).setBarterValue(149.58))
        itemDB.add(Item(217).setName(context.resources.getString(R.string.itemPickledVegetables)).setItemValues(1000).setTradable(true).setBarterValue(291.63))
        itemDB.add(Item(218).setName(context.resources.getString(R.string.itemJam)).setItemValues(1000).setTradable(true).setBarterValue(95.02))
        itemDB.add(Item(219).setName(context.resources.getString(R.string.itemVegetables)).setItemValues(1000).setTradable(true).setBarterValue(50.25))
        itemDB.add(Item(228).setName(context.resources.getString(R.string.itemChitinArmor)).setItemValues(17000))
        itemDB.add(Item(232).setName(context.resources.getString(R.string.itemHeavyCrossbow)).setItemValues(4500))
        itemDB.add(Item(233).setName(context.resources.getString(R.string.itemMosinNagant)).setItemValues(4500))
        itemDB.add(Item(234).setName(context.resources.getString(R.string.itemAK)).setItemValues(3500))
        itemDB.add(Item(235).setName(context.resources.getString(R.string.itemHandmadeSpear)).setItemValues(650))
        itemDB.add(Item(236).setName(context.resources.getString(R.string.itemKnife)).setItemValues(150))
        itemDB.add(Item(237).setName(context.resources.getString(R.string.itemHuntingKnife)).setItemValues(250))
        itemDB.add(Item(238).setName(context.resources.getString(R.string.itemRevolver)).setItemValues(880))
        itemDB.add(Item(239).setName(context.resources.getString(R.string.itemSVD)).setItemValues(4300))
        itemDB.add(Item(240).setName(context.resources.getString(R.string.itemPKM)).setItemValues(9000))
        itemDB.add(Item(241).setName(context.resources.getString(R.string.itemGrenadeF1)).setItemValues(600))
        itemDB.add(Item(242).setName(context.resources.getString(R.string.itemRPG7)).setItemValues(6300))
        itemDB.add(Item(243).setName(context.resources.getString(R.string.itemRPGMunition)).setItemValues(2200))
        itemDB.add(Item(244).setName(context.resources.getString(R.string.itemGshG)).setItemValues(22000))
        itemDB.add(Item(245).setName(context.resources.getString(R.string.itemBerdish)).setItemValues(1500))
        itemDB.add(Item(246).setName(context.resources.getString(R.string.itemAxe)).setItemValues(3500))
        itemDB.add(Item(247).setName(context.resources.getString(R.string.itemRustedAxe)).setItemValues(3500))
        itemDB.add(Item(248).setName(context.resources.getString(R.string.itemTT33)).setItemValues(900))
        itemDB.add(Item(249).setName(context.resources.getString(R.string.itemAPS)).setItemValues(1000))
        itemDB.add(Item(250).setName(context.resources.getString(R.string.itemPPSch41)).setItemValues(1000))
        itemDB.add(Item(251).setName(context.resources.getString(R.string.itemAKS74U)).setItemValues(3000))
        itemDB.add(Item(252).setName(context.resources.getString(R.string.itemMosinSawnOffShotgun)).setItemValues(2300))
        itemDB.add(Item(253).setName(context.resources.getString(R.string.itemSWT40)).setItemValues(3800))
        itemDB.add(Item(254).setName(context.resources.getString(R.string.itemRPK74)).setItemValues(5200))
        // This is the last entry and the highest id appended here. Any new entry needs an id not
        // used above and must be added after index 0, so the fallback placeholder stays first.
        itemDB.add(Item(255).setName(context.resources.getString(R.string.itemDP27)).setItemValues(10000))
    }
}
