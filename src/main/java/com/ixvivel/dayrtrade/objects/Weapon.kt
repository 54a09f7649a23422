/*
 * Plain data holder for a weapon's stats, linked to an item through itemId. When they are not
 * given, munition and category default to -1 and the numeric stats default to zero.
 */
package com.ixvivel.dayrtrade.objects

data class Weapon(
        var id: Int,
        var itemId: Int,
        var name: String,
        var weight: Double = 0.0,
        var dmgMin: Int = 0,
        var dmgMax: Int = 0,
        var actionPoints: Int = 0,
        var range: Int = 0,
        var munition: Int = -1,
        var armorPierce: Boolean = false,
        var category: Int = -1
) {
    companion object {
        const val COLD = 0
        const val CROSSBOW = 1
        const val FIREARMS = 2
        const val EXPLOSIVE = 3
    }
}
