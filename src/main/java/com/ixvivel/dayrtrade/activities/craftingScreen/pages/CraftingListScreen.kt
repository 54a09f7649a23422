/*
 * Shows the saved crafting list as a page of rows. Each time the page becomes visible, drawList
 * reads the stored CraftingList, builds one row per entry with its ingredients, and sums a total
 * crafting time. The edit and delete dialogs change the list in memory, write it back and call
 * drawList again. onCreateView must run before initLayout, which onActivityCreated calls, because
 * initLayout looks up its views in thisView. drawList needs those views and itemDB to be set
 * first.
 */
package com.ixvivel.dayrtrade.activities.craftingScreen.pages

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.CraftingList
import com.ixvivel.dayrtrade.objects.dataBases.CraftingDB
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB

import java.io.IOException

class CraftingListScreen : Fragment() {
    /**
     * Running total for the time label. drawList sets it to zero and rebuilds it on every draw,
     * then passes it to reformatTimeHumanReadable.
     */
    private var time = 0.0
    private lateinit var thisView: View
    /**
     * Assigned only in drawList. The dialogs and changeAmount work on this copy, so drawList must
     * run before they are used.
     */
    private lateinit var craftingList : CraftingList
    private lateinit var timeBox : TextView
    private lateinit var craftingLinearLayout : LinearLayout
    private lateinit var itemDB : ItemDB
    private lateinit var craftingListTitle : TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        thisView = inflater.inflate(R.layout.crafting_list_tab_layout, container, false)
        return thisView
    }

    /**
     * Needs thisView from onCreateView and an attached activity for the title font, or the !!
     * throws.
     */
    private  fun initLayout(){
        craftingLinearLayout = thisView.findViewById(R.id.crafting_screen_user_crafting_list)
        timeBox = thisView.findViewById(R.id.crafting_screen_crafting_list_tab_time)
        craftingListTitle = thisView.findViewById(R.id.toolbar_label_crafting_list)
        craftingListTitle.typeface = Utils.FontManager.setFreeMono(activity!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initLayout()
        // drawList uses this database for every item's name, crafting time, run size and
        // ingredients.
        itemDB = CraftingDB(activity!!).itemDB
    }

    /**
     * Redraws on every switch to this page, so the page always shows what is currently stored.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser)
            drawList()
    }

    fun drawList() {
        try{
            // When reading fails, the error is shown as a toast and an empty list is used. That
            // empty list is written back so the stored state then holds it.
            craftingList = Utils.IOHelper.readObject(context!!, Utils.IOHelper.STATE_CRAFTING_LIST) as CraftingList
        }catch (e : Exception){
            e.printStackTrace()
            Utils.CreateToast(context!!, e.toString(), true)
            craftingList = CraftingList()
            saveList()
        }
        // Clearing the old rows and the total first keeps repeated draws from stacking duplicate
        // rows or doubling the time.
        craftingLinearLayout.removeAllViews()
        time = 0.0
        val inflater= LayoutInflater.from(context)

        for (entry in craftingList.craftingList){
            val craftingItemBox = inflater.inflate(R.layout.crafting_list_item, null)

            // total time: crafting time per run times the number of runs needed
            time += itemDB.getItemById(entry.id).crafting!!.time * (entry.amount / itemDB.getItemById(entry.id).crafting!!.amountRun)

            val craftingItemImage = craftingItemBox.findViewById<ImageView>(R.id.crafting_screen_list_item_image)
            val craftingItemName = craftingItemBox.findViewById<TextView>(R.id.crafting_screen_list_item_name)
            val craftingItemAmount = craftingItemBox.findViewById<TextView>(R.id.crafting_screen_list_item_amount)
            val craftingItemAmountRun = craftingItemBox.findViewById<TextView>(R.id.crafting_screen_list_item_amount_run)
            val craftingItemEditButton = craftingItemBox.findViewById<ImageButton>(R.id.crafting_screen_list_item_edit_button)
            val craftingItemDeleteButton = craftingItemBox.findViewById<ImageButton>(R.id.crafting_screen_list_item_delete_button)

            // A tap on a row shows or hides that row's buttons and ingredient list.
            craftingItemBox.setOnClickListener { toggleButtons(craftingItemBox) }

            craftingItemImage.setImageBitmap(Utils.IOHelper.getImageFromAssets(context!!, Utils.IOHelper.IMAGE_TYPE_ITEM, entry.id))
            craftingItemName.text = itemDB.getItemById(entry.id).name
            craftingItemAmount.text = Utils.reformatDoubleHumanReadable(entry.amount, 1)
            // Runs are amount divided by amountRun and can be fractional. For example, 10 wanted
            // at 4 per run gives 2.5, shown with precision 1.
            craftingItemAmountRun.text =
                Utils.reformatDoubleHumanReadable(entry.amount / itemDB.getItemById(entry.id).crafting!!.amountRun, 1)

            // Only craftable items get ingredient rows, so the ingredient box stays empty for the
            // rest.
            if(itemDB.getItemById(entry.id).isCraftable){
                val itemsLayout =
                    craftingItemBox.findViewById<LinearLayout>(R.id.crafting_screen_crafting_list_item_ingredients_box)
                for (ingredientItem in itemDB.getItemById(entry.id).crafting!!.ingredients){
                    val itemBox = inflater.inflate(R.layout.item_row_small, null)
                    val itemBoxIcon = itemBox.findViewById<ImageView>(R.id.item_row_small_icon)
                    val itemBoxName = itemBox.findViewById<TextView>(R.id.item_row_small_name)
                    val itemBoxAmount = itemBox.findViewById<TextView>(R.id.item_row_small_amount)

                    itemBoxIcon.setImageBitmap(Utils.IOHelper.getImageFromAssets(context!!,Utils.IOHelper.IMAGE_TYPE_ITEM, ingredientItem.getItem().id))
                    itemBoxName.text = ingredientItem.getItem().name
                    // Ingredient need is runs times the per-run amount, shown with precision 0.
                    // For example, 2.5 runs × 3 gives 7.5.
                    itemBoxAmount.text =
                        Utils.reformatDoubleHumanReadable((entry.amount / itemDB.getItemById(entry.id).crafting!!.amountRun) * ingredientItem.amount, 0)
                    itemsLayout.addView(itemBox)
                }
            }

            // The edit dialog takes a new amount, and changeAmount saves it and redraws.
            craftingItemEditButton.setOnClickListener {
                val dialogBuilder = AlertDialog.Builder(context)
                dialogBuilder.setTitle(context!!.resources.getString(R.string.amount))
                val editText = EditText(context)
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                // The field is prefilled with the amount rounded to a whole number, for example
                // 2.6 becomes 3, because the input accepts only numbers.
                editText.setText(Math.round(entry.amount).toString())
                dialogBuilder.setView(editText)
                // A cleared field keeps the amount as it was.
                dialogBuilder.setPositiveButton(R.string.ok, DialogInterface.OnClickListener{ _, _ ->
                    editText.text.toString().toDoubleOrNull()?.let { changeAmount(entry.id, it) }})
                dialogBuilder.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener{ dialog, _ ->
                    dialog.cancel()})
                dialogBuilder.show()
            }

            // Delete asks for confirmation first. It then removes the entry by item id, writes the
            // list and redraws.
            craftingItemDeleteButton.setOnClickListener {
                val dialogBuilder = AlertDialog.Builder(context)
                dialogBuilder.setTitle(R.string.delete_title)
                dialogBuilder.setMessage(R.string.delete_text)
                dialogBuilder.setPositiveButton(R.string.ok, DialogInterface.OnClickListener{ _, _ ->
                    craftingList.removeEntryById(entry.id)
                    try {
                        Utils.IOHelper.writeObject(context!!, Utils.IOHelper.STATE_CRAFTING_LIST, craftingList)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Utils.CreateToast(context!!, e.toString(), true)
                    }
                    // drawList reads the list again from storage. If the write above failed, the
                    // removed entry shows up once more.
                    drawList()})
                dialogBuilder.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener{ dialog, _ ->
                    dialog.cancel()})
                dialogBuilder.show()
            }

            craftingLinearLayout.addView(craftingItemBox)
        }

        timeBox.text = Utils.reformatTimeHumanReadable(context!!, time)
    }

    /**
     * Saving before drawing matters because drawList reloads from storage. Without saveList the
     * new amount would be lost on the redraw.
     */
    fun changeAmount(itemId: Int, amount: Double) {
        craftingList.editEntry(itemId, amount)
        saveList()
        drawList()
    }

    /**
     * A failed write is reported as a toast and not thrown, so callers go on to redraw.
     */
    private fun saveList(){
        try {
            Utils.IOHelper.writeObject(context!!, Utils.IOHelper.STATE_CRAFTING_LIST, craftingList)
        } catch (e: Exception) {
            e.printStackTrace()
            Utils.CreateToast(context!!, e.toString(), true)
        }
    }

    /**
     * Flips the button box and the ingredient box each on its own. Both start from the row
     * layout's initial state and flip together, so they stay in step only if that layout gives
     * them the same starting visibility.
     */
    fun toggleButtons(craftingItemBox: View) {
        val buttonBox = craftingItemBox.findViewById<LinearLayout>(R.id.crafting_screen_crafting_list_item_button_box)
        val craftingTreeBox = craftingItemBox.findViewById<LinearLayout>(R.id.crafting_screen_crafting_list_item_ingredients_box)

        buttonBox.visibility = if (buttonBox.visibility == View.VISIBLE){
            View.GONE
        } else {
            View.VISIBLE
        }

        craftingTreeBox.visibility = if (craftingTreeBox.visibility != View.VISIBLE){
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
