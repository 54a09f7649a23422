package com.ixvivel.dayrtrade.objects

import java.io.Serializable

/**
 * The user's crafting list, stored under IOHelper.STATE_CRAFTING_LIST. It holds at most one entry per item id.
 */
class CraftingList : Serializable {

    val craftingList = ArrayList<CraftingListEntry>()

    data class CraftingListEntry(val id:Int, var amount:Double) : Serializable

    /**
     * Sets the amount of the item's entry, or appends a new entry if the item is not listed yet.
     */
    fun setEntry(id:Int, amount:Double) {
        val entry = getEntryById(id)
        if (entry != null) {
            entry.amount = amount
        } else {
            craftingList.add(CraftingListEntry(id, amount))
        }
    }

    /**
     * Replaces the amount of the item's entry. An id not in the list changes nothing.
     */
    fun editEntry(id:Int, amount:Double) {
        getEntryById(id)?.amount = amount
    }

    fun removeEntryById(id:Int) {
        craftingList.removeAll { it.id == id }
    }

    private fun getEntryById(id:Int): CraftingListEntry? {
        return craftingList.firstOrNull { it.id == id }
    }
}
