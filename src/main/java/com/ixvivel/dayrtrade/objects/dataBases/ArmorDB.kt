/*
 * Builds a fixed in-memory catalogue of armor entries once, at construction. Each entry is named
 * from the context's string resources, and its ingredient items are fetched by their localized
 * names from an ItemDB built on the same context. After construction the list is only read: the
 * spinner list, the id lookup and the name search all walk it in insertion order. Entry id 0 is a
 * placeholder labelled with the item-not-found string. The id lookup returns it as the fallback,
 * and both list-producing accessors leave it out.
 */
package com.ixvivel.dayrtrade.objects.dataBases

import android.content.Context
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.objects.Armor
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper

/**
 * Needs a Context both for string resources and to build its own ItemDB. Each instance builds its
 * own list and its own ItemDB, so creating many instances repeats all of that work.
 */
class ArmorDB(context: Context) {

    /**
     * Backing store kept in insertion order. Index 0 must stay the placeholder, because
     * getArmorById falls back to first().
     */
    private val armorDB: MutableList<Armor> = mutableListOf()
    /**
     * Declared above the init block so it is ready when init runs. Kotlin runs property
     * initializers and init blocks in declaration order, so this must stay above init for the
     * ingredient lookups to work.
     */
    private val itemDB = ItemDB(context)

    init {
        // The placeholder goes in first, with zero for every numeric field and no ingredients, so
        // it sits at index 0 where getArmorById's fallback finds it.
        var name = context.resources.getString(R.string.item_not_found)
        armorDB.add(Armor(0, 0, name, 0.0, 0, 0, 0, 0, 0.0))


        name = context.resources.getString(R.string.armorNormalClothes)
        // Every recipe below follows the same steps: resolve the ingredient's localized name, look
        // the item up in itemDB by that name, then wrap it in Armor.Ingredient with a number.
        // Because lookup is by localized text, both databases must resolve these names from the
        // same string resources. The ids run 1 to 12 in order, one per entry.
        var recipe = Armor(1, 220, name, 3000.0, 50, 1, 2, 5, 5.0)
        var ingredientName = context.resources.getString(R.string.itemRags)
        var ingredient = itemDB.getItemByName(ingredientName)
        // The code keeps only the Armor that addIngredient returns. Each call must be assigned
        // back to recipe so the next addIngredient builds on the result.
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 2.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 2.0))
        // Added only after its last ingredient is attached, so the list holds the final returned
        // instance.
        armorDB.add(recipe)


        name = context.resources.getString(R.string.armorHandmadeClothes)
        recipe = Armor(2, 221, name, 3500.0, 100, 2, 1, 5, 5.0)
        ingredientName = context.resources.getString(R.string.itemRags)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 3.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 3.0))
        armorDB.add(recipe)


        name = context.resources.getString(R.string.armorLeather)
        recipe = Armor(3, 222, name, 1500.0, 500, 3, 4, 6, 20.0)
        ingredientName = context.resources.getString(R.string.itemRags)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemPreparedSkin)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 1.0))
        ingredientName = context.resources.getString(R.string.itemScrap)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 10.0))
        armorDB.add(recipe)


        name = context.resources.getString(R.string.armorHighway)
        recipe = Armor(4, 223, name, 9000.0, 300, 2, 1, 5, 5.0)
        ingredientName = context.resources.getString(R.string.itemRags)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemTape)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemWire)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemScrap)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        armorDB.add(recipe)


        name = context.resources.getString(R.string.armorMillitaryUniform)
        recipe = Armor(5, 224, name, 4000.0, 150, 2, 3, 5, 10.0)
        ingredientName = context.resources.getString(R.string.itemRags)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 4.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 1.0))
        armorDB.add(recipe)


        name = context.resources.getString(R.string.armorFieldUniform)
        recipe = Armor(6, 225, name, 10000.0, 250, 2, 3, 6, 15.0)
        ingredientName = context.resources.getString(R.string.itemRags)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemScrap)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        armorDB.add(recipe)


        name = context.resources.getString(R.string.armorGhillie)
        // Passes one more argument than most entries; the Chemical entry below does the same.
        recipe = Armor(7, 226, name, 2000.0, 200, 2, 3, 6, 10.0, 25.0)
        ingredientName = context.resources.getString(R.string.itemRags)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 10.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 10.0))
        armorDB.add(recipe)


        name = context.resources.getString(R.string.armorChemical)
        // Added straight from the constructor with no addIngredient calls, so it carries no
        // ingredients.
        armorDB.add(Armor(8, 227, name, 1600.0, 120, 2, 3, 5, 50.0, 10.0))


        name = context.resources.getString(R.string.armorChitin)
        recipe = Armor(9, 228, name, 17000.0, 1500, 3, 5, 7, 25.0)
        ingredientName = context.resources.getString(R.string.itemRags)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemPreparedSkin)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 1.0))
        ingredientName = context.resources.getString(R.string.itemChitin)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 1.0))
        armorDB.add(recipe)


        name = context.resources.getString(R.string.armorIron)
        recipe = Armor(10, 229, name, 25000.0, 1000, 3, 5, 6, 20.0)
        ingredientName = context.resources.getString(R.string.itemRags)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemPreparedSkin)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 1.0))
        ingredientName = context.resources.getString(R.string.itemScrap)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 20.0))
        armorDB.add(recipe)


        name = context.resources.getString(R.string.armorSteel)
        recipe = Armor(11, 230, name, 20000.0, 2500, 3, 6, 7, 25.0)
        ingredientName = context.resources.getString(R.string.itemRags)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemPreparedSkin)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 1.0))
        ingredientName = context.resources.getString(R.string.itemSteel)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 20.0))
        armorDB.add(recipe)


        name = context.resources.getString(R.string.armorTank)
        recipe = Armor(12, 231, name, 20.0, 3500, 3, 7, 7, 25.0)
        ingredientName = context.resources.getString(R.string.itemRags)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemThreads)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 5.0))
        ingredientName = context.resources.getString(R.string.itemPreparedSkin)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 1.0))
        ingredientName = context.resources.getString(R.string.itemSteel)
        ingredient = itemDB.getItemByName(ingredientName)
        recipe = recipe.addIngredient(Armor.Ingredient(ingredient, 10.0))
        armorDB.add(recipe)
    }


    /**
     * A computed property: every read walks armorDB and builds a fresh ArrayList, so changes a
     * caller makes to it never reach armorDB. With the current data it yields 12 id and name
     * pairs, ids 1 to 12.
     */
    val spinnerList: ArrayList<SpinnerItemHelper> get() {
        val spinnerList = arrayListOf<SpinnerItemHelper>()
        for(armor in armorDB) {
            // Skips the placeholder so it never appears as a choice.
            if(armor.id == 0)
                continue
            spinnerList.add(SpinnerItemHelper(armor.id, armor.name))
        }
        return spinnerList
    }


    /**
     * A linear scan that returns the first entry with a matching id. Ids are unique here, so at
     * most one matches. Asking for 0 matches the placeholder directly, while an unknown id such as
     * 99 finds nothing and falls through to the fallback.
     */
    fun getArmorById(id: Int): Armor {
        for(armor in armorDB) {
            if(armor.id == id)
                return armor
        }
        // Never returns null: a missing id yields the placeholder, so callers get the not-found
        // entry instead of an error. first() cannot throw here, because init always adds the
        // placeholder before anything else.
        return armorDB.first()
    }


    /**
     * A case-insensitive substring search over names, returning matches in catalogue order. An
     * empty result means no entry matched.
     */
    fun getItemsContained(value: String): List<Armor> {
        val returnList = mutableListOf<Armor>()
        for(armor in armorDB) {
            // Both sides are lowercased on every iteration, so a query "IRON" would match a name
            // "Iron Armor". The id check excludes the placeholder even when its not-found text
            // contains the query.
            if(armor.name.toLowerCase().contains(value.toLowerCase())
                    && armor.id != 0)
                returnList.add(armor)
        }
        return returnList
    }
}
