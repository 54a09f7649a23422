/*
 * Keeps a serializable list of shopping entries. addEntry wraps its six arguments in a
 * ShoppingListEntry and appends it, with no check for duplicates.
 */
package com.ixvivel.dayrtrade.objects

import java.io.Serializable

class ShoppingListHelper : Serializable {

    /**
     * Entries stay in insertion order, and the same values may appear more than once.
     */
    var shoppingListEntries: ArrayList<ShoppingListEntry> = arrayListOf()


    data class ShoppingListEntry(
        var buyingItemId: Int,
        var buyingAmount: Double,
        var sellingItemId: Int,
        var sellingAmount: Double,
        var routes: List<Int>,
        var selling: Boolean
    ) : Serializable

    fun addEntry(buyingItemId: Int,
                 buyingAmount: Double,
                 sellingItemId: Int,
                 sellingAmount: Double,
                 routes: List<Int>,
                 selling: Boolean){

        val entry = ShoppingListEntry(buyingItemId, buyingAmount, sellingItemId, sellingAmount, routes, selling)

        shoppingListEntries.add(entry)
    }
}
