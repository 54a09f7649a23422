package com.ixvivel.dayrtrade.objects

import java.io.Serializable

/**
 * Item is Serializable, and so are its nested Crafting and Ingredient types.
 */
class Item : Serializable {

    //important params
    var name: String = ""
    var description: String = ""
    var id: Int = 0

    //the following are relevant for items that can be traded. Default values are set so that they do not
    //need to be reset in case it is not traded
    var weight: Int = 0
    var tradable: Boolean = false
    var crafting: Crafting? = null
    var isCraftable: Boolean = false
    var barterValue: Double = 0.0

    /**
     * Sets only the id. Every other field keeps its default until a setter runs.
     */
    constructor(id: Int){
        setId(id)
    }

    constructor()

    /** basic getters and setters **/
    fun setName(name: String) : Item {
        this.name = name
        return this
    }

    fun setDescription(description: String) : Item {
        this.description = description
        return this
    }

    fun setWeight(weight: Int) : Item {
        this.weight = weight
        return this
    }

    fun setId(id: Int) : Item {
        this.id = id
        return this
    }

    fun setTradable(tradable: Boolean) : Item {
        this.tradable = tradable
        return this
    }

    fun setCraftable(isCraftable: Boolean) : Item {
        this.isCraftable = isCraftable
        return this
    }

    fun setBarterValue(barterValue: Double) : Item {
        this.barterValue = barterValue
        return this
    }

    /**
     * isCraftable is not changed here. Only setCraftable(type, time, amountRun) sets the flag and
     * the Crafting together.
     */
    fun setCrafting(crafting: Crafting?) : Item {
        this.crafting = crafting
        return this
    }

    /** simpler way to set several values in one line **/

    /**
     * Only the weight is set. Name, description and trade fields are left as they are.
     */
    fun setItemValues(weight: Int) : Item {
        this.weight = weight
        return this
    }

    /**
     * Reads the same flag as tradable.
     */
    val isTradable: Boolean get() {
        return tradable
    }

    fun setTradableBarterValue(barterValue: Double) : Item{
        // Unlike setBarterValue, this also marks the item tradable. An item given a barter value
        // this way always reports isTradable() as true.
        this.tradable = true
        this.barterValue = barterValue
        return this
    }

    /** overwritten toString() method **/

    override fun toString(): String {
        // For example, name "Iron" and id 5 give "Iron (5)".
        return "$name ($id)"
    }

    /** statically used item types for Crafting **/

    companion object {
        /**
         * Codes stored in Crafting.type. They cover 0 to 3, but are not declared in numeric order.
         */
        const val ITEM_TYPE_CHEMISTRY = 1
        const val ITEM_TYPE_COOKING = 3
        const val ITEM_TYPE_MECHANICS = 2
        const val ITEM_TYPE_SMITH = 0
    }

    /** Crafting class containing info about how the item is crafted **/

    inner class Crafting(
        var type: Int,
        var time: Double,
        var amountRun: Int
    ) : Serializable {

        /**
         * Starts empty. setStats does not clear it.
         */
        val ingredients: MutableList<Item.Ingredient> = mutableListOf()

        fun setStats(type: Int, time: Double, amountRun: Int): Crafting{
            this.type = type
            this.time = time
            this.amountRun = amountRun
            return this
        }

        fun addIngredient(ingredient: Item.Ingredient): Crafting{
            ingredients.add(ingredient)
            return this
        }

        fun setType(type: Int) : Item.Crafting {this.type = type; return this}
        fun setTime(time: Double) : Item.Crafting {this.time = time; return this}
        fun setAmountRun(amountRun: Int) : Item.Crafting {this.amountRun = amountRun; return this}
    }

    /**
     * Replaces any previous Crafting and its ingredients. Returns the new one so addIngredient
     * calls can be chained.
     */
    fun setCraftable(type: Int, time: Double, amountRun: Int): Item.Crafting{
        isCraftable = true
        crafting = Crafting(type, time, amountRun)
        return crafting!!
    }

    /** Ingredient class **/

    class Ingredient(private val item: Item, val amount: Double) : Serializable {
        fun getItem(): Item {return item}
    }

}
