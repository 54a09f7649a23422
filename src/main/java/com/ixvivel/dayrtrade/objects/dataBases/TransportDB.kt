/*
 * Builds a fixed, in-memory catalogue of transports when it is constructed, then answers lookups
 * against it by id, by name or by name fragment. The init block gets every display name from the
 * app's string resources. It attaches ingredient lists (an item plus a quantity) whose items come
 * from an ItemDB created on the same context. Entry 0 is a placeholder named by item_not_found:
 * lookups that miss return it or its id 0, and the list-producing methods leave it out. Every
 * query is a linear scan in insertion order, so the first entry whose id or name matches wins.
 */
package com.ixvivel.dayrtrade.objects.dataBases

import android.content.Context
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper
import com.ixvivel.dayrtrade.objects.Transport
import java.io.Serializable

/**
 * Each construction rebuilds all entries and a fresh ItemDB from the given context, so creating
 * several instances repeats that work.
 */
class TransportDB(context: Context): Serializable {

    /**
     * Only the init block reads this in the shown code; it is internal, so other code in the same
     * module can also reach it.
     */
    internal var context: Context
    /**
     * Backing list in insertion order; declared before the init block so it already exists when
     * init adds to it. Index 0 must remain the placeholder because every lookup falls back to
     * transportDB[0].
     */
    private var transportDB = ArrayList<Transport>()
    /**
     * Source of the Item objects used as ingredients; it must be assigned before the first
     * addIngredient chain runs, which the init block does.
     */
    private val itemDB:ItemDB

    /**
     * Steps run in order: keep the context, build itemDB, then add entries 0 to 18 in id order, so
     * each id also equals its list index, although the lookups below scan by id and do not rely on
     * that.
     */
    init {
        this.context = context
        itemDB = ItemDB(context)
        // Placeholder entry: id 0, fuel NONE, every numeric stat zero and no ingredients. Its name
        // comes from item_not_found, so getTransportByName with that exact text also returns this
        // entry.
        transportDB.add(  Transport(
            0,
            context.resources.getString(R.string.item_not_found))
            .setStats(
                0,
                Transport.NONE,
                0.0,
                0.0,
                0.0,
                0.0,
                0.0))
        // Each entry chains Transport(id, name).setStats(...) and zero or more addIngredient
        // calls; the chain has to end in a Transport for add to accept it. setStats takes an Int
        // first, then a fuel constant, then five Doubles. Here the fuel is NONE and the third
        // argument is 0.0, as for entry 2. Ingredient items are found by passing their resource
        // string to itemDB.getItemByName.
        transportDB.add(  Transport(
            1,
            context.resources.getString(R.string.transportBicycle))
            .setStats(
                15000,
                Transport.NONE,
                0.0,
                16.0,
                11.0,
                15000.0,
                800.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemBicycleParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        10.0)))

        // Same two ingredients as entry 1, but with 20.0 itemMachineOil instead of 10.0.
        transportDB.add(  Transport(
            2,
            context.resources.getString(R.string.transportBicycleWithCart))
            .setStats(
                140000,
                Transport.NONE,
                0.0,
                14.0,
                10.0,
                55000.0,
                900.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemBicycleParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        20.0)))

        // First GASOLINE entry and the first with a nonzero third argument (5.0); it is also the
        // only entry that uses itemScrap and itemBoneGlue.
        transportDB.add(  Transport(
            3,
            context.resources.getString(R.string.transportMotorizedCart))
            .setStats(
                50000,
                Transport.GASOLINE,
                5.0,
                30.0,
                21.0,
                125000.0,
                1000.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemBicycleParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        50.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemScrap)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemBoneGlue)),
                        5.0)))

        // The only entry that uses itemMotorcycleParts. It introduces the five-ingredient pattern
        // (parts, itemMachineOil, itemTape, itemWire, itemTires) that entries 5 to 12, 16 and 17
        // repeat with different quantities.
        transportDB.add(  Transport(
            4,
            context.resources.getString(R.string.transportMotorcycle))
            .setStats(
                350000,
                Transport.GASOLINE,
                6.0,
                50.0,
                35.0,
                240000.0,
                1700.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemMotorcycleParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        200.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))

        // From here itemAutoParts fills the parts slot; entries 5 to 13, 16 and 17 all start with
        // it.
        transportDB.add(  Transport(
            5,
            context.resources.getString(R.string.transportZAZ))
            .setStats(
                850000,
                Transport.GASOLINE,
                7.0,
                60.0,
                42.0,
                560000.0,
                1900.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        100.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))

        // First entry whose last setStats argument is -1.0 instead of a positive value. Entries 6,
        // 7, 9, 11 and 13 to 18 all pass -1.0 there, while 8, 10 and 12 pass positive numbers.
        transportDB.add(  Transport(
            6,
            context.resources.getString(R.string.transportVAZ))
            .setStats(
                955000,
                Transport.GASOLINE,
                8.0,
                70.0,
                49.0,
                720000.0,
                -1.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        150.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))

        // Its first argument, 2000000, is the largest among entries 1 to 10; it shares the 10.0
        // third argument with entry 8.
        transportDB.add(  Transport(
            7,
            context.resources.getString(R.string.transportGAZBlack))
            .setStats(
                2000000,
                Transport.GASOLINE,
                10.0,
                100.0,
                83.0,
                1500000.0,
                -1.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        200.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))

        // Among the GASOLINE entries, this is the only one whose fourth and fifth arguments are
        // equal (56.0 and 56.0); entries 16 to 18 do the same with other values.
        transportDB.add(  Transport(
            8,
            context.resources.getString(R.string.transportGAZ24))
            .setStats(
                1800000,
                Transport.GASOLINE,
                10.0,
                56.0,
                56.0,
                1000000.0,
                3000.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        200.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))


        // Uses 10.0 itemTape and itemWire instead of the 5.0 used by entries 4 to 8; entries 10 to
        // 12, 16 and 17 keep 10.0, and entry 13 goes back to 5.0.
        transportDB.add(  Transport(
            9,
            context.resources.getString(R.string.transportUAZ469))
            .setStats(
                1700000,
                Transport.GASOLINE,
                12.0,
                75.0,
                68.0,
                2400000.0,
                -1.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        250.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))

        // One of the three entries with a positive last argument (4000.0), alongside entries 8 and
        // 12; its 300.0 itemMachineOil matches entry 16.
        transportDB.add(  Transport(
            10,
            context.resources.getString(R.string.transportUAZ452))
            .setStats(
                1900000,
                Transport.GASOLINE,
                15.0,
                70.0,
                63.0,
                4500000.0,
                4000.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        300.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))

        // From this entry on, the fuel type is DIESEL or ELECTRO, not the GASOLINE used by the
        // cars above. Stat values are passed by position only, so when adding a transport copy the
        // argument order from a neighbouring entry.
        transportDB.add(  Transport(
            11,
            context.resources.getString(R.string.transportZIL))
            .setStats(
                4300000,
                Transport.DIESEL,
                30.0,
                65.0,
                54.0,
                15000000.0,
                -1.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        400.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))

        // Shares the fourth and fifth arguments (65.0 and 54.0) with entry 11, but has a higher
        // first argument and a positive last argument, 8300.0.
        transportDB.add(  Transport(
            12,
            context.resources.getString(R.string.transportKamaz))
            .setStats(
                7100000,
                Transport.DIESEL,
                34.0,
                65.0,
                54.0,
                26000000.0,
                8300.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        450.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))

        // ELECTRO fuel with a 0.0 third argument, like the NONE entries. The oil and tires slots
        // are replaced by a single itemSulfAcid, which no other entry uses, so it has four
        // ingredients.
        transportDB.add(  Transport(
            13,
            context.resources.getString(R.string.transportElectro))
            .setStats(
                750000,
                Transport.ELECTRO,
                0.0,
                60.0,
                42.0,
                500000.0,
                -1.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemSulfAcid)),
                        1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        5.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        5.0)))

        // No addIngredient call, so this entry carries only what the constructor and setStats give
        // it; entries 15 and 18 are the same. The first argument, 100000000, is an Int literal, so
        // a value above 2147483647 would not compile there. The 2.0E8 in a Double slot equals
        // 200,000,000.
        transportDB.add(  Transport(
            14,
            context.resources.getString(R.string.transportBelaz))
            .setStats(
                100000000,
                Transport.ELECTRO,
                0.0,
                60.0,
                54.0,
                2.0E8,
                -1.0))

        // Appended after entry 14, so the name and spinner lists follow id order rather than
        // grouping by fuel type.
        transportDB.add(  Transport(
            15,
            context.resources.getString(R.string.transportGAZ66))
            .setStats(
                3500000,
                Transport.DIESEL,
                20.0,
                75.0,
                68.0,
                5000000.0,
                -1.0))

        // Same ingredient quantities as entry 10 (1, 300, 10, 10, 1), even though the fuel here is
        // DIESEL.
        transportDB.add(  Transport(
            16,
            context.resources.getString(R.string.transportBAV485))
            .setStats(
                7200000,
                Transport.DIESEL,
                20.0,
                60.0,
                60.0,
                3000000.0,
                -1.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    1.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        300.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))

        // The only entry that needs more than one itemAutoParts (3.0), and it has the largest
        // itemMachineOil quantity in the table, 500.0.
        transportDB.add(  Transport(
            17,
            context.resources.getString(R.string.transportKRAZ255))
            .setStats(
                12000000,
                Transport.DIESEL,
                35.0,
                70.0,
                70.0,
                35000000.0,
                -1.0)
            .addIngredient(Transport
                .Ingredient(
                    itemDB.getItemByName(context.resources.getString(R.string.itemAutoParts)),
                    3.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemMachineOil)),
                        500.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTape)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemWire)),
                        10.0))
            .addIngredient(
                Transport
                    .Ingredient(
                        itemDB.getItemByName(context.resources.getString(R.string.itemTires)),
                        1.0)))

        // Last entry, id 18, with no ingredients; its fourth and fifth arguments (120.0 each) are
        // the highest in the table.
        transportDB.add(  Transport(
            18,
            context.resources.getString(R.string.transportMI8))
            .setStats(
                7500000,
                Transport.DIESEL,
                30.0,
                120.0,
                120.0,
                7500000.0,
                -1.0))

    }

    /**
     * Returns the names of entries 1 to 18 in insertion order as a new list on each call. The
     * placeholder is skipped by its id, so the item_not_found text never appears in the result.
     */
    fun getTransportNameList():ArrayList<String>{
        val arr = ArrayList<String>()
        for(tr in transportDB){
            if(tr.id == 0) continue
            arr.add(tr.name)
        }
        return arr
    }

    /**
     * Computed property: every read builds a new list pairing each entry's id with its name,
     * skipping id 0. Because the ids are carried along, a chosen element can be mapped back
     * through getTransportById(Int) without depending on its position in the list.
     */
    val spinnerList:ArrayList<SpinnerItemHelper> get() {
        val arr = ArrayList<SpinnerItemHelper>()
        for(tr in transportDB){
            if(tr.id == 0) continue
            arr.add(SpinnerItemHelper(tr.id,tr.name))
        }
        return arr
    }

    /**
     * Exact, case-sensitive name match; if two resources resolve to the same text, the first in
     * insertion order wins. A miss, including an empty string, returns the placeholder rather than
     * null, so callers recognise it by id 0.
     */
    fun getTransportByName(name: String): Transport {
        for(tr in transportDB){
            if(tr.name == name) return tr
        }
        return transportDB[0]
    }

    /**
     * Example: 7 returns the entry built with id 7, while 99 or -1 match nothing and fall through
     * to transportDB[0].
     */
    fun getTransportById(id: Int): Transport {
        for(tr in transportDB){
            if(tr.id == id) return tr
        }
        return transportDB[0]
    }

    /**
     * String overload that parses the text with toInt on each loop pass. For example, "7" finds
     * entry 7, but "", " 7" or "abc" throw NumberFormatException on the first pass instead of
     * falling back to entry 0.
     */
    fun getTransportById(id: String): Transport {
        for(tr in transportDB){
            if(tr.id == id.toInt()) return tr
        }
        return transportDB[0]
    }

    /**
     * Same scan as getTransportByName but returns only the id. The placeholder's own name also
     * maps to 0, the same value a miss produces, so the two cases cannot be told apart.
     */
    fun getIdByName(name: String):Int {
        for (tr in transportDB) {
            if (tr.name == name) return tr.id
        }
        // id of the "not found" entry
        return 0
    }

    /**
     * Case-insensitive substring search over names that leaves out the placeholder. Both sides are
     * lowercased with the same call, so a value of "Az" matches a name containing "aZ". An empty
     * value is contained in every string, so it returns all 18 real entries in insertion order.
     */
    fun getItemsContained(value: String):List<Transport>{
        val arr = ArrayList<Transport>()
        for(tr in transportDB){
            if(tr.id == 0) continue
            if(tr.name.toLowerCase().contains(value.toLowerCase())) arr.add(tr)
        }
        return arr
    }
}
