/*
 * Attaches crafting recipes to the items held by an ItemDB and answers queries over them.
 * Construction runs in a fixed order. First the four crafting types are registered, then a fresh
 * ItemDB is built from the context, and then each recipe is written onto its result item. For each
 * recipe, the result item is looked up by its localized string resource, setCraftable is called on
 * it, and one addIngredient call is chained per input. After that the recipes live only on the
 * Item objects, so getCraftingItems and getItemsByIngredient scan itemDB.itemDB rather than a
 * separate recipe table. craftingTypes is the shared list: the recipe block reads type ids from it
 * by position 0 to 3, and the name lookups read its names.
 */
package com.ixvivel.dayrtrade.objects.dataBases

import android.content.Context
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.Item.Ingredient

/**
 * The context is read only during construction, for every string resource, because
 * initCraftingItems runs only from the init block. Reassigning this public var afterwards changes
 * nothing already built.
 */
class CraftingDB(var context: Context) {
    /**
     * Only the init block fills this list, with exactly four entries in the order smith,
     * chemistry, mechanics, cooking. The recipe block indexes it by position, so 0 means smith, 1
     * chemistry, 2 mechanics and 3 cooking. Reordering the add calls would move whole groups of
     * recipes to a different type without any error.
     */
    private val craftingTypes: MutableList<CraftingType>
    /**
     * Both query methods scan this database, and initCraftingItems mutates its items. It is a
     * public var. If another ItemDB is assigned later, queries read that one, and
     * initCraftingItems is not run again for it.
     */
    var itemDB: ItemDB

    /**
     * Builds a new list on every read, copying the names in craftingTypes order, so it always
     * holds four entries. Position i in the result matches craftingTypes[i], and any name taken
     * from here maps back to its id through getCraftingTypeIdByName.
     */
    val craftingTypeNames: List<String>
        get() {
            val itemNames: MutableList<String> = ArrayList()
            for (type in craftingTypes) {
                itemNames.add(type.name)
            }
            return itemNames
        }

    /*
     * Complete crafting list
    */
    private fun initCraftingItems() {
        // Every recipe in this block follows one pattern. getItemByName fetches the result item.
        // setCraftable receives a type id taken from craftingTypes by position, plus two numbers
        // passed on unchanged (here 6.0 and 1). Each chained addIngredient then attaches an
        // Ingredient made of an item and a Double amount. For Bellows that is 5 Fire Wood, 10
        // Nail, 20 Bone Glue and 4 Prepared Skin under the smith type at index 0.
        getItemByName(context.getString(R.string.itemBellows)).setCraftable(craftingTypes[0].id, 6.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNail)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 20.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPreparedSkin)), 4.0))
        // Every recipe from here down to Steel Pot passes craftingTypes[0].id. So
        // getCraftingItems(Item.ITEM_TYPE_SMITH) lists each of them, except an item whose id is 0.
        // Iron Axe takes 75 Scrap and 2 Fire Wood.
        getItemByName(context.getString(R.string.itemIronAxe)).setCraftable(craftingTypes[0].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 75.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 2.0))
        // Nail was already used as an ingredient by Bellows above, before this line sets its own
        // recipe. That works because every lookup goes to the prebuilt itemDB by name, not to
        // earlier recipes, so the order of recipes in this method is not a dependency order. Nail
        // passes 1.0 and 10 to setCraftable and takes only 5 Scrap.
        getItemByName(context.getString(R.string.itemNail)).setCraftable(craftingTypes[0].id, 1.0, 10)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 5.0))
        // Iron Knife reuses Nail, whose recipe was just set, alongside 10 Scrap and 1 Fire Wood.
        // Nail is an input to many later smith and mechanics recipes, so a query for Nail's uses
        // returns items from both types.
        getItemByName(context.getString(R.string.itemIronKnife)).setCraftable(craftingTypes[0].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNail)), 2.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 1.0))
        // Iron Crowbar and Iron Shovel (next) both rest on Scrap: 75 Scrap alone here, and 50
        // Scrap plus 2 Fire Wood for the shovel.
        getItemByName(context.getString(R.string.itemIronCrowbar)).setCraftable(craftingTypes[0].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 75.0))
        getItemByName(context.getString(R.string.itemIronShovel)).setCraftable(craftingTypes[0].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 50.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 2.0))
        // Iron Pipe is made from 50 Scrap. Several mechanics recipes below take it as an input:
        // Handmade Pistol (1), the double-barreled shotgun (2), the rocket launcher (1) and the
        // rocket (1). Those recipes therefore cross from the smith type into the mechanics type.
        getItemByName(context.getString(R.string.itemIronPipe)).setCraftable(craftingTypes[0].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 50.0))
        getItemByName(context.getString(R.string.itemIronNeedle)).setCraftable(craftingTypes[0].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 5.0))
        // Barrel has four inputs: 30 Fire Wood, 30 Nail, 50 Scrap and 25 Bone Glue. Barrel in turn
        // is one unit of input to Moonshine, Home Wine, Whiskey and Aqua Kit, which links this
        // smith recipe to the cooking and chemistry groups.
        getItemByName(context.getString(R.string.itemBarrel)).setCraftable(craftingTypes[0].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 30.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNail)), 30.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 50.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 25.0))
        // Can takes 5 Scrap, and its only use in this file is one unit in the Gunpowder Grenade
        // recipe in the mechanics group.
        getItemByName(context.getString(R.string.itemCan)).setCraftable(craftingTypes[0].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 5.0))
        // Wire passes 20 as its third setCraftable value, where most smith recipes pass 1. Its
        // only input is 5 Scrap.
        getItemByName(context.getString(R.string.itemWire)).setCraftable(craftingTypes[0].id, 1.0, 20)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 5.0))
        // Iron Armor asks for 1000 Scrap plus 10 each of Prepared Skin, Cloth, Wire and Threads.
        // Because Wire is itself made from Scrap, Scrap is reached both directly and through Wire
        // when tracing this recipe's inputs.
        getItemByName(context.getString(R.string.itemIronArmor)).setCraftable(craftingTypes[0].id, 8.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 1000.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPreparedSkin)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCloth)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemWire)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemThreads)), 10.0))
        // Iron Tools takes 100 Scrap, 1 Fire Wood and 5 Bone Glue. Its steel counterpart below
        // keeps the same Fire Wood and Bone Glue amounts and swaps the 100 Scrap for 100 Steel.
        getItemByName(context.getString(R.string.itemIronTools)).setCraftable(craftingTypes[0].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 5.0))
        getItemByName(context.getString(R.string.itemIronPot)).setCraftable(craftingTypes[0].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 50.0))
        // Hand Mill mixes 1 Fire Wood, 4 Nail, 5 Bone Glue and 10 Scrap, passing 5.0 and 1 like
        // most iron recipes.
        getItemByName(context.getString(R.string.itemHandMill)).setCraftable(craftingTypes[0].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNail)), 4.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 10.0))
        // Steel passes 14.0 and 2000 and uses the largest amounts in the file: 1000 Coal, 25000
        // Gasoline and 5000 Scrap. Coal's own recipe is set later in the chemistry group. That
        // causes no problem, because the lookup only needs Coal to exist in itemDB.
        getItemByName(context.getString(R.string.itemSteel)).setCraftable(craftingTypes[0].id, 14.0, 2000)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCoal)), 1000.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGasoline)), 25000.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 5000.0))
        // Steel is an ingredient in exactly the nine recipes from here through Steel Pot and
        // nowhere else in this file. Those nine are the axe, crowbar, shovel, knife, needle,
        // hacksaw, armor, tools and pot. All of them pass 6.0 as the first number except the
        // armor, which passes 8.0.
        getItemByName(context.getString(R.string.itemSteelAxe)).setCraftable(craftingTypes[0].id, 6.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSteel)), 50.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 2.0))
        getItemByName(context.getString(R.string.itemSteelCrowbar)).setCraftable(craftingTypes[0].id, 6.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSteel)), 50.0))
        getItemByName(context.getString(R.string.itemSteelShovel)).setCraftable(craftingTypes[0].id, 6.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSteel)), 50.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 2.0))
        getItemByName(context.getString(R.string.itemSteelKnife)).setCraftable(craftingTypes[0].id, 6.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSteel)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 1.0))
        // Steel Needle needs a single unit of Steel, the smallest Steel amount among the nine
        // steel recipes.
        getItemByName(context.getString(R.string.itemSteelNeedle)).setCraftable(craftingTypes[0].id, 6.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSteel)), 1.0))
        // Hacksaw takes 75 Steel, 1 Fire Wood and 5 Bone Glue.
        getItemByName(context.getString(R.string.itemHacksaw)).setCraftable(craftingTypes[0].id, 6.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSteel)), 75.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 5.0))
        // Steel Armor mirrors Iron Armor with Steel in place of Scrap (1000 each). It raises
        // Prepared Skin from 10 to 20, and Wire and Threads from 10 to 50; Cloth stays at 10.
        getItemByName(context.getString(R.string.itemSteelArmor)).setCraftable(craftingTypes[0].id, 8.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSteel)), 1000.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPreparedSkin)), 20.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCloth)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemWire)), 50.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemThreads)), 50.0))
        getItemByName(context.getString(R.string.itemSteelTools)).setCraftable(craftingTypes[0].id, 6.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSteel)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 5.0))
        getItemByName(context.getString(R.string.itemSteelPot)).setCraftable(craftingTypes[0].id, 6.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSteel)), 50.0))
        // From here through Handmade Rocket, each recipe passes craftingTypes[2].id, the mechanics
        // type. Standard Crossbow takes 3 Fire Wood, 3 Nail, 5 Bone Glue and 1 Rope.
        getItemByName(context.getString(R.string.itemStandardCrossbow)).setCraftable(craftingTypes[2].id, 3.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNail)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemRope)), 1.0))
        // Crossbow Bolt uses Paper (3) among its four inputs, and passes 1.0 and 1.
        getItemByName(context.getString(R.string.itemCrossbowBolt)).setCraftable(craftingTypes[2].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPaper)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 5.0))
        // Flint Axe and Flint Knife (next) have identical inputs: 1 Fire Wood, 1 Flint and 5 Bone
        // Glue. They differ only in the setCraftable values, 3.0 and 1 against 1.0 and 5.
        getItemByName(context.getString(R.string.itemFlintAxe)).setCraftable(craftingTypes[2].id, 3.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFlint)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 5.0))
        getItemByName(context.getString(R.string.itemFlintKnife)).setCraftable(craftingTypes[2].id, 1.0, 5)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFlint)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 5.0))
        // Handmade Pistol draws on two smith results, Iron Pipe and Wire, plus Nail and Bone Glue,
        // for six inputs in total.
        getItemByName(context.getString(R.string.itemHandmadePistol)).setCraftable(craftingTypes[2].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemIronPipe)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 2.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFlint)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemWire)), 6.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNail)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 10.0))
        // Lead Bullet takes 50 Lead, 25 Gunpowder and 1 Paper. This starts a chain: a damaged car
        // battery becomes Lead, Lead becomes Lead Bullet, and Lead Bullet becomes Handmade
        // Cartridge. Gunpowder comes from the chemistry group further down.
        getItemByName(context.getString(R.string.itemLeadBullet)).setCraftable(craftingTypes[2].id, 1.0, 5)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemLead)), 50.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGunpowder)), 25.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPaper)), 1.0))
        // Lead passes 2.0 and 1500 and needs one damaged car battery. The Car Battery recipe in
        // the chemistry group is the only other consumer of that item. So a reverse lookup on the
        // damaged battery finds these two recipes, in itemDB order.
        getItemByName(context.getString(R.string.itemLead)).setCraftable(craftingTypes[2].id, 2.0, 1500)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCarBatteryDamaged)), 1.0))
        // Makarov Handgun and PPS43 share the same two inputs. PPS43 asks for double: 20 Makarov
        // Handgun Parts and 200 Machine Oil, against 10 and 100 here.
        getItemByName(context.getString(R.string.itemMakarovHandgun)).setCraftable(craftingTypes[2].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMakarovHandgunParts)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMachineOil)), 100.0))
        // The four munition recipes (Makarov, TT, AK, rifle) each take 1 Primer and 1 matching
        // case item. Their Lead and Gunpowder amounts differ: 6/5 here, 7/8 for TT, 5/15 for AK
        // and 10/20 for rifle.
        getItemByName(context.getString(R.string.itemMakarovMunition)).setCraftable(craftingTypes[2].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemLead)), 6.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGunpowder)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPrimer)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMakarovCase)), 1.0))
        getItemByName(context.getString(R.string.itemImprovedCrossbow)).setCraftable(craftingTypes[2].id, 4.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNail)), 4.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemWire)), 4.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPreparedSkin)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFat)), 1.0))
        // Molotow Cocktail consumes Soap, a chemistry result, next to 1 Rags and 500 Gasoline.
        getItemByName(context.getString(R.string.itemMolotowCocktail)).setCraftable(craftingTypes[2].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemRags)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSoap)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGasoline)), 500.0))
        getItemByName(context.getString(R.string.itemPPS43)).setCraftable(craftingTypes[2].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMakarovHandgunParts)), 20.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMachineOil)), 200.0))
        // The double-barreled shotgun has seven inputs, the most in the mechanics group, including
        // 2 Iron Pipe and 100 Machine Oil.
        getItemByName(context.getString(R.string.itemHandmadeDoubleBarreledShotgun)).setCraftable(craftingTypes[2].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 2.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemIronPipe)), 2.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMachineOil)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemWire)), 6.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNail)), 4.0))
        // Handmade Cartridge consumes one Lead Bullet, so it depends on the Lead Bullet recipe
        // above and, through it, on Lead and Gunpowder.
        getItemByName(context.getString(R.string.itemHandmadeCartridge)).setCraftable(craftingTypes[2].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemLeadBullet)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGunpowder)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPrimer)), 1.0))
        // Gunpowder Grenade takes 200 Gunpowder and one Can from the smith group, plus 1 Rags and
        // 1 Bone Glue.
        getItemByName(context.getString(R.string.itemGunpowderGrenade)).setCraftable(craftingTypes[2].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemRags)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCan)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGunpowder)), 200.0))
        getItemByName(context.getString(R.string.itemTTAmmo)).setCraftable(craftingTypes[2].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemLead)), 7.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGunpowder)), 8.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPrimer)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemTTShell)), 1.0))
        getItemByName(context.getString(R.string.itemAKMunition)).setCraftable(craftingTypes[2].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemLead)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGunpowder)), 15.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAKCase)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPrimer)), 1.0))
        getItemByName(context.getString(R.string.itemRifleMunition)).setCraftable(craftingTypes[2].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemLead)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGunpowder)), 20.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPrimer)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemRifleCase)), 1.0))
        // Heavy Crossbow takes six inputs, including 30 Wire, 20 Bone Glue and 100 Machine Oil.
        getItemByName(context.getString(R.string.itemHeavyCrossbow)).setCraftable(craftingTypes[2].id, 3.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNail)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemWire)), 30.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 20.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMachineOil)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 30.0))
        getItemByName(context.getString(R.string.itemHandmadeRocketLauncher)).setCraftable(craftingTypes[2].id, 5.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 40.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemIronPipe)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 4.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 20.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemWire)), 20.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNail)), 10.0))
        // Handmade Rocket needs Plastic Explosives from the chemistry group. Plastic Explosives
        // needs Soap, and Soap needs Fat from the cooking group. So one mechanics item reaches
        // across all three other types.
        getItemByName(context.getString(R.string.itemHandmadeRocket)).setCraftable(craftingTypes[2].id, 3.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPlasticExplosives)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGunpowder)), 500.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPrimer)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemIronPipe)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBoneGlue)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemWire)), 5.0))
        // From here through Alphacelone, each recipe passes craftingTypes[1].id, the chemistry
        // type. Coal takes 200 Fire Wood and passes 10.0 and 225. Coal feeds Steel, Activated
        // Charcoal, Gunpowder and Soap.
        getItemByName(context.getString(R.string.itemCoal)).setCraftable(craftingTypes[1].id, 10.0, 225)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFireWood)), 200.0))
        // Activated Charcoal takes 5 Coal and 5 Clean Water. It is used by Painkiller (10),
        // Chlorcyst (20) and the cooking recipes Moonshine and Whiskey (20 each).
        getItemByName(context.getString(R.string.itemActivatedCharcoal)).setCraftable(craftingTypes[1].id, 3.0, 5)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCoal)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 5.0))
        // Sterile Bandage is the only recipe in the file with a fractional first number, 0.5. It
        // takes 1 Rags and 1 Clean Water.
        getItemByName(context.getString(R.string.itemSterileBandage)).setCraftable(craftingTypes[1].id, 0.5, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemRags)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 1.0))
        // Bone Glue takes 1 Fresh Bone, 2 Clean Water and 1 Rags. Many smith and mechanics recipes
        // above list Bone Glue as an input.
        getItemByName(context.getString(R.string.itemBoneGlue)).setCraftable(craftingTypes[1].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFreshBone)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 2.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemRags)), 1.0))
        // Sulfur and Salpeter (next) are each made from one unit of a raw compound plus 5 Clean
        // Water. They pass 600 and 700 as their third values.
        getItemByName(context.getString(R.string.itemSulfur)).setCraftable(craftingTypes[1].id, 2.0, 600)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemColloidSulfur)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 5.0))
        getItemByName(context.getString(R.string.itemSalpeter)).setCraftable(craftingTypes[1].id, 2.0, 700)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPotNitrate)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 5.0))
        // Gunpowder's three inputs are all chemistry results: 1 Coal, 200 Salpeter and 30 Sulfur.
        // So every recipe that uses Gunpowder depends on three chemistry recipes.
        getItemByName(context.getString(R.string.itemGunpowder)).setCraftable(craftingTypes[1].id, 2.0, 200)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCoal)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalpeter)), 200.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSulfur)), 30.0))
        getItemByName(context.getString(R.string.itemSoap)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFat)), 2.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCoal)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalt)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 5.0))
        // Tanning Mixture uses Sulf Acid and Alcohol before their own recipes are set further
        // down. As elsewhere, this works because each ingredient is fetched from itemDB by name.
        getItemByName(context.getString(R.string.itemTanningMixture)).setCraftable(craftingTypes[1].id, 2.0, 5)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSulfAcid)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNettle)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalt)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 5.0))
        getItemByName(context.getString(R.string.itemDetoxifyingPotion)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemDandelion)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCranberry)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemChanterelle)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        // Sulf Acid takes 200 Sulfur, 50 Salpeter and 5 Clean Water. It feeds Tanning Mixture (1),
        // Car Battery (15), Primer (1) and Plastic Explosives (2).
        getItemByName(context.getString(R.string.itemSulfAcid)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSulfur)), 200.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalpeter)), 50.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 5.0))
        getItemByName(context.getString(R.string.itemHealingSalve)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemWhiteMansFoot)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMoss)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNettle)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFat)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        getItemByName(context.getString(R.string.itemEnergizingPotion)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAmanita)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemDeadlyNightshade)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemStrawberry)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        // Car Battery turns one damaged battery plus 15 Sulf Acid and 3 Clean Water into a working
        // one, passing 2.0 and 1.
        getItemByName(context.getString(R.string.itemCarBattery)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSulfAcid)), 15.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCarBatteryDamaged)), 1.0))
        // Alcohol is made from one Moonshine, which is a cooking-type result. Moonshine needs
        // Activated Charcoal, which needs Coal, which needs Fire Wood, so Alcohol's chain ends in
        // raw Fire Wood and does not loop.
        getItemByName(context.getString(R.string.itemAlcohol)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMoonshine)), 1.0))
        getItemByName(context.getString(R.string.itemPainkiller)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemDeadlyNightshade)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemDandelion)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemActivatedCharcoal)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSugar)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        // Primer passes 10 as its third value and takes 5 Scrap, 1 Sulf Acid, 5 Salt and 50
        // Salpeter. It appears in every munition recipe and in Handmade Rocket.
        getItemByName(context.getString(R.string.itemPrimer)).setCraftable(craftingTypes[1].id, 2.0, 10)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemScrap)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSulfAcid)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalt)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalpeter)), 50.0))
        getItemByName(context.getString(R.string.itemPlasticExplosives)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemGasoline)), 1000.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSulfAcid)), 2.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSoap)), 2.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        // Antibiotics, Lidacid and Tratodonid (next two) each consume one first-tier potion:
        // Detoxifying, Energizing and Detoxifying respectively. Each also takes 10 Sugar, 3 Clean
        // Water and 1 Alcohol, and passes 2.0 and 5.
        getItemByName(context.getString(R.string.itemAntibiotics)).setCraftable(craftingTypes[1].id, 2.0, 5)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemDetoxifyingPotion)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMoss)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemChanterelle)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSugar)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        getItemByName(context.getString(R.string.itemLidacid)).setCraftable(craftingTypes[1].id, 2.0, 5)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemEnergizingPotion)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAmanita)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemNettle)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSugar)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        getItemByName(context.getString(R.string.itemTratodonid)).setCraftable(craftingTypes[1].id, 2.0, 5)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemDetoxifyingPotion)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCranberry)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemDeadlyNightshade)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSugar)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        // Bryocarm, Metokaine and Chlorcyst (next two) each take 3 of an earlier result: Healing
        // Salve, Lidacid and Tratodonid respectively. This makes a third tier, with Chlorcyst
        // reaching back through Tratodonid to Detoxifying Potion.
        getItemByName(context.getString(R.string.itemBryocarm)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemHealingSalve)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemHoney)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFat)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        getItemByName(context.getString(R.string.itemMetokaine)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemLidacid)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCoffee)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFat)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        getItemByName(context.getString(R.string.itemChlorcyst)).setCraftable(craftingTypes[1].id, 2.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemTratodonid)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemHomeWine)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemActivatedCharcoal)), 20.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        // Aqua Kit passes 0.0 as its first number. It takes 1 Barrel plus 100 each of twelve
        // items: Moonshine, Honey and every potion result from the tiers above. A query for the
        // uses of any of those twelve items therefore includes Aqua Kit.
        getItemByName(context.getString(R.string.itemAquaKit)).setCraftable(craftingTypes[1].id, 0.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBarrel)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMoonshine)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemHoney)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemEnergizingPotion)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemDetoxifyingPotion)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemHealingSalve)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAntibiotics)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemTratodonid)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemMetokaine)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPainkiller)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemLidacid)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBryocarm)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemChlorcyst)), 100.0))
        // Aqua Vitae passes 12.0 and 25 and needs a single Aqua Kit.
        getItemByName(context.getString(R.string.itemAquaVitae)).setCraftable(craftingTypes[1].id, 12.0, 25)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAquaKit)), 1.0))
        // Alphacelone passes 0.0 and takes 10 Aqua Vitae, giving the chain Aqua Kit, then Aqua
        // Vitae, then Alphacelone.
        getItemByName(context.getString(R.string.itemAlphacelone)).setCraftable(craftingTypes[1].id, 0.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAquaVitae)), 10.0))
        // From here to the end, each recipe passes craftingTypes[3].id, the cooking type. Fat
        // passes 2.0 and 2 and takes 1 Raw Fatback, 5 Salt and 4 Clean Water. It feeds Improved
        // Crossbow, Soap, Healing Salve, Bryocarm, Metokaine and Stew Meat.
        getItemByName(context.getString(R.string.itemFat)).setCraftable(craftingTypes[3].id, 2.0, 2)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemRawFatback)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalt)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 4.0))
        // Salted Meat and Salted Fish (next) differ only in the main item and the salt amount, 10
        // against 8. Each takes 1 Paper.
        getItemByName(context.getString(R.string.itemSaltedMeat)).setCraftable(craftingTypes[3].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemRawMeat)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalt)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPaper)), 1.0))
        getItemByName(context.getString(R.string.itemSaltedFish)).setCraftable(craftingTypes[3].id, 1.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFreshFish)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalt)), 8.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPaper)), 1.0))
        getItemByName(context.getString(R.string.itemPickledVegetables)).setCraftable(craftingTypes[3].id, 3.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemVegetables)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalt)), 3.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSugar)), 2.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 2.0))
        // Jam takes 5 Apple, 5 Strawberry, 10 Sugar and 2 Clean Water.
        getItemByName(context.getString(R.string.itemJam)).setCraftable(craftingTypes[3].id, 3.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemApple)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemStrawberry)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSugar)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 2.0))
        getItemByName(context.getString(R.string.itemStewMeat)).setCraftable(craftingTypes[3].id, 3.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemRawMeat)), 2.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSalt)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemFat)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 2.0))
        getItemByName(context.getString(R.string.itemAppleCordial)).setCraftable(craftingTypes[3].id, 3.0, 1)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 1.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemApple)), 5.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSugar)), 10.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemAlcohol)), 1.0))
        // Moonshine, Home Wine and Whiskey (next two) all pass 12.0 and 45 and take 200 Clean
        // Water and 1 Barrel. They differ in the base: 100 Potato, 100 Apple with 100 Sugar, or
        // 200 Corn Grains. The spirits other than Home Wine also take 20 Activated Charcoal.
        getItemByName(context.getString(R.string.itemMoonshine)).setCraftable(craftingTypes[3].id, 12.0, 45)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 200.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemPotato)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemActivatedCharcoal)), 20.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBarrel)), 1.0))
        getItemByName(context.getString(R.string.itemHomeWine)).setCraftable(craftingTypes[3].id, 12.0, 45)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 200.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemApple)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemSugar)), 100.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBarrel)), 1.0))
        getItemByName(context.getString(R.string.itemWhiskey)).setCraftable(craftingTypes[3].id, 12.0, 45)
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCleanWater)), 200.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemCornGrains)), 200.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemActivatedCharcoal)), 20.0))
                .addIngredient(Ingredient(getItemByName(context.getString(R.string.itemBarrel)), 1.0))
    }

    /**
     * Lists the craftable items whose recipe type equals the given id, which is one of the
     * Item.ITEM_TYPE_* values that craftingTypes holds. It can be fed the result of
     * getCraftingTypeIdByName.
     */
    fun getCraftingItems(type: Int): List<Item> {
        val items: MutableList<Item> = ArrayList()
        // The result keeps the order of itemDB.itemDB, not the order in which recipes were
        // declared above.
        for (item in itemDB.itemDB) {
            // Because && short-circuits, crafting!! is evaluated only for items with isCraftable
            // true. The call therefore relies on crafting being non-null for every craftable item.
            if (item.isCraftable && item.crafting!!.type == type) {
                // An item with id 0 is left out even when it is craftable and of the requested
                // type.
                if (item.id != 0) {
                    items.add(item)
                }
            }
        }
        // A fresh list on each call; it is empty when no item matches, for example for an id that
        // no recipe used.
        return items
    }

    /**
     * Only the recipe block uses this helper, so whatever ItemDB.getItemByName returns for a name
     * decides which Item each recipe is written onto.
     */
    private fun getItemByName(name: String): Item {
        return itemDB.getItemByName(name)
    }

    /**
     * Reverse lookup: returns the craftable items whose recipe lists the given item as an
     * ingredient. For Steel it finds the nine steel recipes; for a damaged car battery it finds
     * Lead and Car Battery.
     */
    fun getItemsByIngredient(item: Item): ArrayList<Item> {
        val items = ArrayList<Item>()
        // Walks every item, with no index by ingredient, so the cost grows with the number of
        // items times ingredients per recipe. Results follow itemDB order.
        for (craftableItem in itemDB.itemDB) {
            if (craftableItem.isCraftable) {
                // Has the same reliance as getCraftingItems on crafting being non-null whenever
                // isCraftable is true.
                for (ingredient in craftableItem.crafting!!.ingredients) {
                    // Matching is by name, not object identity, so any Item carrying the same name
                    // counts. The loop does not stop after a match, so a recipe that listed one
                    // name twice would appear twice in the result.
                    if (ingredient.getItem().name == item.name) {
                        items.add(craftableItem)
                    }
                }
            }
        }
        // Empty when nothing uses the item, as for a result such as Alphacelone that no recipe
        // consumes.
        return items
    }

    /**
     * Linear search over the four types; the first entry whose name equals the argument wins.
     * Names come from string resources, so the comparison is against the resolved text.
     */
    fun getCraftingTypeIdByName(name: String): Int {
        for (type in craftingTypes) {
            if (type.name == name) {
                return type.id
            }
        }
        // An unknown name returns the smith type's id, so a caller cannot tell a miss from smith by
        // the result alone.
        return Item.ITEM_TYPE_SMITH
    }

    /**
     * Marked inner, so each instance keeps a reference to the CraftingDB that made it. Only the
     * init block creates instances.
     */
    inner class CraftingType(val id: Int, val name: String)
    /**
     * craftingTypes and itemDB have no initializers and are assigned only here, since Kotlin runs
     * property initializers and init blocks top to bottom. Code that reads them must stay below
     * these assignments.
     */
    init {
        /**
         * The adds below fix the positions the recipe block depends on: smith at 0, chemistry at
         * 1, mechanics at 2 and cooking at 3.
         */
        craftingTypes = ArrayList()
        craftingTypes.add(CraftingType(Item.ITEM_TYPE_SMITH, context.getString(R.string.type_smith)))
        craftingTypes.add(CraftingType(Item.ITEM_TYPE_CHEMISTRY, context.getString(R.string.type_chemistry)))
        craftingTypes.add(CraftingType(Item.ITEM_TYPE_MECHANICS, context.getString(R.string.type_mechanics)))
        craftingTypes.add(CraftingType(Item.ITEM_TYPE_COOKING, context.getString(R.string.type_cooking)))
        /**
         * Each CraftingDB builds its own ItemDB from the context, and the recipes are then applied
         * to that instance's items.
         */
        itemDB = ItemDB(context)
        /**
         * This call must stay last. Recipes read craftingTypes[0] through craftingTypes[3] and
         * look up items in itemDB. Calling it before the four adds would fail on the list index,
         * and calling it before itemDB is assigned would fail on the lookup.
         */
        initCraftingItems()
    }
}
