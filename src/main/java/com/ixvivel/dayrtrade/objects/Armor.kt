package com.ixvivel.dayrtrade.objects

/**
 * Stealth is optional and defaults to 0.0, which the armor list shows as no stealth row.
 */
class Armor(val id:Int, val itemId:Int, val name:String, val weight:Double, val armor:Int, val restoration:Int,
            val starting:Int, val maximum:Int, val radiation:Double, val stealth:Double = 0.0) {
    var repairable:Boolean = false
    val ingredients: MutableList<Ingredient> = ArrayList()

    /**
     * Any ingredient marks the armor repairable, and nothing here clears that flag.
     */
    fun addIngredient(ingredient:Ingredient):Armor {
        this.repairable = true
        this.ingredients.add(ingredient)
        return this
    }

    class Ingredient(val item:Item, val amount:Double)
}
