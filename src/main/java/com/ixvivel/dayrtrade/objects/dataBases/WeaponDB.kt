/*
 * Builds a fixed, in-memory table of Weapon entries once, at construction, using localized names
 * from the app's string resources, and then answers lookups and searches against it. The entry
 * with id 0 serves as a "not found" fallback: getWeaponById returns it for unknown ids, while the
 * spinner list and the searches always leave it out. Searching works as a pipeline: a
 * case-insensitive name-substring filter, then an exact category match, then an ascending sort by
 * dmgMin. The list is filled only in init and is never changed afterwards.
 */
package com.ixvivel.dayrtrade.objects.dataBases

import android.content.Context
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper
import com.ixvivel.dayrtrade.objects.Weapon
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class WeaponDB(context: Context) {

    /**
     * Index 0 must stay the "not found" entry, because getWeaponById returns weaponDB[0] as its
     * fallback. Ids are unique in this table, so a lookup by id finds at most one match.
     */
    private val weaponDB = mutableListOf<Weapon>()

    /**
     * The Context is used only here to resolve names, so a name keeps the language that was active
     * when this object was built. Entries are not added in id order (id 37 comes right after id
     * 3), and that insertion order is the order the spinner shows.
     */
    init {
        val resource = context.resources
        weaponDB.add( Weapon(0, 0, resource.getString(R.string.item_not_found)) )//default id 0 -> not item (empty)
        weaponDB.add( Weapon(1, 140, resource.getString(R.string.itemFlintKnife), 200.0, 5, 10, 1, 1) )
        weaponDB.add( Weapon(2, 136, resource.getString(R.string.itemFlintAxe), 1500.0, 5, 15, 1, 1, -1, true) )
        weaponDB.add( Weapon(3, 236, resource.getString(R.string.itemKnife), 150.0, 10, 15, 1, 1, -1, false, Weapon.COLD) )
        weaponDB.add( Weapon(37, 174, resource.getString(R.string.itemIronKnife), 250.0, 10, 20, 1, 1, -1, false, Weapon.COLD) )
        weaponDB.add( Weapon(4, 247, resource.getString(R.string.itemRustedAxe), 3500.0, 10, 20, 1, 1, -1, true, Weapon.COLD) )
        weaponDB.add( Weapon(5, 55, resource.getString(R.string.itemSteelKnife), 300.0, 15, 20, 1, 1, -1, false, Weapon.COLD) )
        weaponDB.add( Weapon(6, 246, resource.getString(R.string.itemAxe), 3500.0, 15, 25, 1, 1, -1, true, Weapon.COLD) )
        weaponDB.add( Weapon(7, 173, resource.getString(R.string.itemIronAxe), 3500.0, 15, 25, 1, 1, -1, true, Weapon.COLD) )
        weaponDB.add( Weapon(8, 134, resource.getString(R.string.itemStandardCrossbow), 2100.0, 15, 25, 2, 3, 135, false, Weapon.CROSSBOW) )
        weaponDB.add( Weapon(9, 141, resource.getString(R.string.itemMakarovHandgun), 730.0, 20, 25, 1, 3, 130, false, Weapon.FIREARMS) )
        weaponDB.add( Weapon(10, 235, resource.getString(R.string.itemHandmadeSpear), 650.0, 20, 30, 2, 1, -1, false, Weapon.COLD) )
        weaponDB.add( Weapon(11, 53, resource.getString(R.string.itemSteelAxe), 3500.0, 20, 30, 1, 1, -1, true, Weapon.COLD) )
        weaponDB.add( Weapon(12, 144, resource.getString(R.string.itemImprovedCrossbow), 2800.0, 20, 40, 2, 3, 135, false, Weapon.CROSSBOW) )
        weaponDB.add( Weapon(13, 238, resource.getString(R.string.itemRevolver), 880.0, 30, 35, 1, 3, 40, true, Weapon.FIREARMS) )
        weaponDB.add( Weapon(14, 232, resource.getString(R.string.itemHeavyCrossbow), 4500.0, 30, 50, 2, 3, 135, true, Weapon.CROSSBOW) )
        weaponDB.add( Weapon(15, 49, resource.getString(R.string.itemMolotowCocktail), 600.0, 30, 70, 1, 3, -1, false, Weapon.EXPLOSIVE) )
        weaponDB.add( Weapon(16, 202, resource.getString(R.string.itemPPS43), 3600.0, 40, 60, 2, 4, 203, false, Weapon.FIREARMS) )
        weaponDB.add( Weapon(17, 138, resource.getString(R.string.itemHandmadePistol), 1400.0, 45, 75, 3, 2, 139, true, Weapon.FIREARMS) )
        weaponDB.add( Weapon(18, 147, resource.getString(R.string.itemGunpowderGrenade), 400.0, 50, 80, 1, 3, -1, true, Weapon.EXPLOSIVE) )
        weaponDB.add( Weapon(19, 145, resource.getString(R.string.itemHandmadeDoubleBarreledShotgun), 2200.0, 50, 100, 3, 2, 146, true, Weapon.FIREARMS) )
        weaponDB.add( Weapon(20, 233, resource.getString(R.string.itemMosinNagant), 4500.0, 60, 90, 3, 6, 127, true, Weapon.FIREARMS) )
        weaponDB.add( Weapon(21, 245, resource.getString(R.string.itemBerdish), 1500.0, 70, 120, 2, 1, -1, true, Weapon.COLD) )
        weaponDB.add( Weapon(22, 241, resource.getString(R.string.itemGrenadeF1), 600.0, 80, 120, 1, 3, -1, true, Weapon.EXPLOSIVE) )
        weaponDB.add( Weapon(23, 239, resource.getString(R.string.itemSVD), 4300.0, 90, 120, 3, 8, 127, false, Weapon.FIREARMS) )
        weaponDB.add( Weapon(24, 234, resource.getString(R.string.itemAK), 3500.0, 100, 140, 2, 4, 128, false, Weapon.FIREARMS) )
        weaponDB.add( Weapon(25, 149, resource.getString(R.string.itemHandmadeRocketLauncher), 2200.0, 200, 250, 3, 4, 150, true, Weapon.EXPLOSIVE) )
        weaponDB.add( Weapon(26, 240, resource.getString(R.string.itemPKM), 9000.0, 220, 320, 3, 5, 127, false, Weapon.FIREARMS) )
        weaponDB.add( Weapon(27, 242, resource.getString(R.string.itemRPG7), 6300.0, 250, 350, 3, 5, 243, true, Weapon.EXPLOSIVE) )
        weaponDB.add( Weapon(28, 244, resource.getString(R.string.itemGshG), 22000.0, 250, 350, 3, 5, 127, true, Weapon.FIREARMS) )
        weaponDB.add( Weapon(29, 248, resource.getString(R.string.itemTT33), 900.0, 25, 35, 2, 3, 203, true, Weapon.FIREARMS) )
        weaponDB.add( Weapon(30, 249, resource.getString(R.string.itemAPS), 1000.0, 30, 50, 1, 3, 130, false, Weapon.FIREARMS) )
        weaponDB.add( Weapon(31, 250, resource.getString(R.string.itemPPSch41), 1000.0, 50, 70, 2, 4, 203, false, Weapon.FIREARMS) )
        weaponDB.add( Weapon(32, 251, resource.getString(R.string.itemAKS74U), 3000.0, 40, 60, 1, 4, 128, false, Weapon.FIREARMS) )
        weaponDB.add( Weapon(33, 252, resource.getString(R.string.itemMosinSawnOffShotgun), 2300.0, 50, 70, 2, 4, 127, true, Weapon.FIREARMS) )
        weaponDB.add( Weapon(34, 253, resource.getString(R.string.itemSWT40), 3800.0, 80, 100, 3, 7, 127, true, Weapon.FIREARMS) )
        weaponDB.add( Weapon(35, 254, resource.getString(R.string.itemRPK74), 5200.0, 150, 240, 3, 5, 128, false, Weapon.FIREARMS) )
        weaponDB.add( Weapon(36, 255, resource.getString(R.string.itemDP27), 10000.0, 170, 270, 3, 5, 127, false, Weapon.FIREARMS) )
    }

    /**
     * Returns a fresh list on each call, holding every entry except id 0 in insertion order.
     * Changing the returned list does not affect the table.
     */
    fun getSpinnerList(): ArrayList<SpinnerItemHelper>{

        val spinnerList = arrayListOf<SpinnerItemHelper>()

        for (item in weaponDB){
            if (item.id == 0) continue //Do not show -> "Item not found" name
            spinnerList.add( SpinnerItemHelper(item.id, item.name) )
        }

        return spinnerList
    }

    /**
     * Scans the list in order and returns the first entry with a matching id. For example, id 37
     * returns the iron knife entry, while an id that is not in the table, such as 99, falls
     * through to the "not found" entry instead of returning null.
     */
    fun getWeaponById(id: Int): Weapon{
        for (item in weaponDB){
            if (item.id == id){
                return item
            }
        }
        return weaponDB[0]//Return item "Not found"
    }

    /**
     * Both the name and the query are lowercased with the device's default locale before the
     * substring test. A query of "" matches every name, so an empty search returns every real
     * weapon. Entry 0 is skipped even when its name matches the query.
     */
    private fun getItemsContained(value: String): List<Weapon>{

        val itemsContained = arrayListOf<Weapon>()
        for (item in weaponDB){
            if ( item.name.lowercase(Locale.getDefault()).contains(value.lowercase(Locale.getDefault())) || value == ""){
                if (item.id == 0){
                    continue
                }else{
                    itemsContained.add(item)
                }
            }

        }
        return itemsContained
    }

    /**
     * Orders weapons by dmgMin only. Comparing 10 with 15 gives a negative result, so the weapon
     * with dmgMin 10 is placed first. compareTo is used rather than subtraction, so the result
     * cannot overflow.
     */
    class SortListItemsByDmg : Comparator<Weapon> {

        override fun compare(weapon1: Weapon, weapon2: Weapon): Int {
            return(weapon1.dmgMin.compareTo(weapon2.dmgMin) )
        }
    }

    /**
     * The category must equal one of Weapon's category constants exactly. No category value
     * matches everything.
     */
    fun getItemsContainedWithCategory(value: String, category: Int): List<Weapon>{

        // The name filter runs first, so the category check only sees entries that passed the
        // search text and are not entry 0.
        val itemsContainedList = getItemsContained(value)

        val itemsContained = arrayListOf<Weapon>()

        for (item in itemsContainedList){
            if (item.category == category){
                itemsContained.add(item)
            }
        }

        // Collections.sort is stable, so weapons with the same dmgMin keep their insertion order.
        // For example, with category Weapon.CROSSBOW and an empty query, the three crossbow
        // entries come back ordered by their dmgMin values.
        Collections.sort(itemsContained, SortListItemsByDmg())

        return itemsContained
    }

}
