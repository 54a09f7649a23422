package com.ixvivel.dayrtrade.activities.craftingScreen.pages

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.customAdapter.ItemSearchDropdown
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.CraftingList
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.SortSpinnerItemsByName
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper
import com.ixvivel.dayrtrade.objects.dataBases.CraftingDB

import java.io.IOException
import java.util.Collections

class CraftingScreen : Fragment() {
    private lateinit var thisView: View
    private lateinit var thisContext: Context
    private var selectedItem: Item? = null
    private lateinit var craftingTypes: List<String>
    private lateinit var craftingDB: CraftingDB
    private lateinit var craftingItem: AutoCompleteTextView
    private lateinit var craftingItemDropdown: ItemSearchDropdown
    private lateinit var craftingList: CraftingList
    private var craftingItemWatcher: TextWatcher? = null
    private var amountWatcher: TextWatcher? = null
    /**
     * This is true only between a touch on the type spinner and the next selection callback.
     */
    internal var userSelect = false

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        thisView = inflater.inflate(R.layout.crafting_screen_tab_layout, container, false)
        return thisView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onActivityCreated runs before onStart, so thisContext is set before onStart uses it.
        thisContext = context!!
        initTypeFace()
    }

    /**
     * Detaching and reattaching rebuilds the view whenever this tab becomes visible, so onStart
     * runs again and re-reads the crafting types and the saved crafting list.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser){
            val ft = fragmentManager!!.beginTransaction()
            ft.detach(this).attach(this).commit()
        }
    }

    override fun onStart() {
        super.onStart()

        craftingDB = CraftingDB(thisContext)

        //setup of Spinner which contains all item types
        craftingTypes = CraftingDB(thisContext).craftingTypeNames

        val craftingAdapter = ArrayAdapter(thisContext, android.R.layout.simple_expandable_list_item_1, craftingTypes)
        val craftingItemSpinner = view!!.findViewById<Spinner>(R.id.crafting_screen_item_type_spinner)
        craftingItemSpinner.adapter = craftingAdapter

        craftingItem = view!!.findViewById<View>(R.id.crafting_item).findViewById<AutoCompleteTextView>(R.id.autocomplete_item_spinner)
        val thisParent = view!!.findViewById<LinearLayout>(R.id.crafting_item)

        // The dropdown starts with smith items. The first onItemSelected call then redraws it for
        // the selected category.
        craftingItemDropdown = ItemSearchDropdown(thisContext, thisParent, getSpinnerItems(Item.ITEM_TYPE_SMITH), Utils.IOHelper.IMAGE_TYPE_ITEM)

        //reading the crafting list from the crafting_list file or initializing a new one
        try {
            // If the file is missing or unreadable, an empty list is used, and the next save
            // writes over the file.
            craftingList = Utils.IOHelper.readObject(thisContext, Utils.IOHelper.STATE_CRAFTING_LIST) as CraftingList
        } catch (e: IOException) {
            e.printStackTrace()
            craftingList = CraftingList()
            Utils.CreateToast(thisContext, e.toString(), true)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            craftingList = CraftingList()
            Utils.CreateToast(thisContext, e.toString(), true)
        }


        //Listener to detect if the user selected a different crafting category with the spinner
        view!!.findViewById<Spinner>(R.id.crafting_screen_item_type_spinner).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                userSelect = true
                return false
            }
        })

        //Listener for the item name autocomplete field
        // The watcher of an earlier start is removed first, so each change calculates once.
        craftingItem.removeTextChangedListener(craftingItemWatcher)
        craftingItemWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                executeCalculation()
            }
        }
        craftingItem.addTextChangedListener(craftingItemWatcher)

        //listener for the spinner selection. If the user selects a different category all prefilled fields get cleared
        val craftingItemTypeSpinner = view!!.findViewById<Spinner>(R.id.crafting_screen_item_type_spinner)
        craftingItemTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                redrawItemSpinner()

                // The item list is always redrawn, but the typed name and image are cleared only
                // after a user touch.
                if (userSelect) {
                    craftingItem.setText("")
                    craftingItemDropdown.removeImage()
                    userSelect = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        val craftingItemsAmount = view!!.findViewById<EditText>(R.id.crafting_screen_items_amount)
        // The same holds for the amount field.
        craftingItemsAmount.removeTextChangedListener(amountWatcher)
        amountWatcher = object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                view!!.findViewById<LinearLayout>(R.id.crafting_screen_crafting_list).removeAllViews()
                executeCalculation()
            }

            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }
        }
        craftingItemsAmount.addTextChangedListener(amountWatcher)
    }

    //Fontmanager is initializes for the different labels
    private fun initTypeFace() {
        val toolbarCraftingList = view!!.findViewById<TextView>(R.id.toolbar_label_crafting_list)
        toolbarCraftingList.typeface = Utils.FontManager.setFreeMono(thisContext)

        val toolbarCraftingIngredientsList = view!!.findViewById<TextView>(R.id.toolbar_label_crafting_ingredients_list)
        toolbarCraftingIngredientsList.typeface = Utils.FontManager.setFreeMono(thisContext)
    }

    //redraws/reloads the content of the items spinner based on the selected category
    private fun redrawItemSpinner() {
        val craftingItemTypeSpinner = view!!.findViewById<Spinner>(R.id.crafting_screen_item_type_spinner)
        // The spinner label is mapped back to a type id through the DB, so labels must match the
        // DB type names.
        val type = craftingDB.getCraftingTypeIdByName(craftingItemTypeSpinner.selectedItem.toString())

        craftingItemDropdown.changeItemList(getSpinnerItems(type), Utils.IOHelper.IMAGE_TYPE_ITEM)

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun executeCalculation() {
        // The image is refreshed before any early return, so it tracks every text change.
        craftingItemDropdown.reloadImage()

        //hiding the add to crafting list button, removing all the previously added ingredient views and resetting the prefilled stats fields
        val addToCraftingListButton = view!!.findViewById<Button>(R.id.crafting_screen_add_to_crafting_list)
        addToCraftingListButton.visibility = View.GONE

        view!!.findViewById<LinearLayout>(R.id.crafting_screen_crafting_list).removeAllViews()

        view!!.findViewById<TextView>(R.id.crafting_screen_crafting_list_time).text = ""

        view!!.findViewById<TextView>(R.id.crafting_screen_crafting_list_amount).text = ""

        view!!.findViewById<TextView>(R.id.crafting_screen_crafting_list_amount_run).text = ""

        //if the amount editText input is empty we exit
        if (view!!.findViewById<EditText>(R.id.crafting_screen_items_amount).text.length == 0) {
            return
        }
        // Only the literal text "0" is rejected here.
        if (view!!.findViewById<EditText>(R.id.crafting_screen_items_amount).text.toString() == "0")
            return

        // The amount is kept as a Double, so partial runs such as 25 / 10 = 2.5 carry through. Text
        // that is no number yet, such as ".", is treated like an empty field.
        val craftingAmount = view!!.findViewById<EditText>(R.id.crafting_screen_items_amount).text.toString().toDoubleOrNull() ?: return

        //getting the selected item with the name provided by the autoCompleteTextView via a DB call
        selectedItem = craftingDB.itemDB.getItemByName(craftingItem.text.toString())

        //item will be null if the user has no selected an item from the autoCompleteTextView's dropdown list
        if (selectedItem == null)
            return

        if (selectedItem!!.isCraftable) {
            //the add to crafting list button is visible and the event receiver assigned
            view!!.findViewById<Button>(R.id.crafting_screen_add_to_crafting_list).visibility = View.VISIBLE
            // The listener is replaced on every calculation, so it always adds the current item.
            // It fires on ACTION_DOWN, and returning false keeps normal button press handling.
            view!!.findViewById<Button>(R.id.crafting_screen_add_to_crafting_list).setOnTouchListener { view, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    addToList()
                }

                false
            }

            //getting the crafting time based on the amount desired
            view!!.findViewById<TextView>(R.id.crafting_screen_crafting_list_time).text =
                    Utils.reformatTimeHumanReadable(thisContext, selectedItem!!.crafting!!.time * (craftingAmount / selectedItem!!.crafting!!.amountRun))

            //the number of crafting runs needed for the desired amount
            view!!.findViewById<TextView>(R.id.crafting_screen_crafting_list_amount).text =
                    Utils.reformatDoubleHumanReadable(craftingAmount / selectedItem!!.crafting!!.amountRun, 0)

            view!!.findViewById<TextView>(R.id.crafting_screen_crafting_list_amount_run).text = Utils.reformatDoubleHumanReadable(selectedItem!!.crafting!!.amountRun.toDouble(), 0)


            var listItemBarterValue = 0.0

            //setting EA value stats
            if (Utils.IOHelper.isEarlyAccess(activity!!)) {
                view!!.findViewById<LinearLayout>(R.id.crafting_screen_crafting_list_item_barter_value).visibility = View.VISIBLE
            } else {
                view!!.findViewById<LinearLayout>(R.id.crafting_screen_crafting_list_item_barter_value).visibility = View.GONE
            }

            //iterating through the ingredients and rendering the UI
            for (ingredient in selectedItem!!.crafting!!.ingredients) {
                //the amount of this ingredient needed for the desired amount of items
                val ingredientAmount = craftingAmount / selectedItem!!.crafting!!.amountRun * ingredient.amount


                //fetching the required xml file and assigning the children views values
                val listItemView = LayoutInflater.from(thisContext).inflate(R.layout.crafting_list_item, null)

                val itemImage = listItemView.findViewById<ImageView>(R.id.crafting_screen_list_item_image)
                itemImage.setImageBitmap(Utils.IOHelper.getImageFromAssets(thisContext, Utils.IOHelper.IMAGE_TYPE_ITEM, ingredient.getItem().id))

                val itemName = listItemView.findViewById<TextView>(R.id.crafting_screen_list_item_name)
                itemName.text = ingredient.getItem().name

                val itemCraftingButton = listItemView.findViewById<ImageButton>(R.id.crafting_screen_list_item_crafting_button)
                if (ingredient.getItem().isCraftable) {
                    itemCraftingButton.visibility = View.VISIBLE

                    //crafting category of the ingredient, used to switch the spinner to it
                    val type = ingredient.getItem().crafting!!.type
                    // The lambda captures this ingredient's type, item and amount. Clicking it
                    // switches the screen to crafting that ingredient in the needed quantity.
                    itemCraftingButton.setOnClickListener { changeCraftingToItem(type, ingredient.getItem(), ingredientAmount) }
                } else {
                    itemCraftingButton.visibility = View.INVISIBLE
                }

                // Ingredient amounts are shown with one decimal.
                listItemView.findViewById<TextView>(R.id.crafting_screen_list_item_amount).text = Utils.reformatDoubleHumanReadable(ingredientAmount, 1)

                // In early access mode this field shows the ingredient's barter value instead.
                // Otherwise it is hidden.
                listItemView.findViewById<TextView>(R.id.crafting_screen_list_item_amount_run).visibility = View.GONE


                //if EA is activated the stats of the ingredient item is set the the EA fields
                if (Utils.IOHelper.isEarlyAccess(activity!!)) {
                    listItemView.findViewById<TextView>(R.id.crafting_screen_list_item_amount_run).visibility = View.VISIBLE

                    //the value stat for the crafting list is increased by the value of this item
                    if (ingredient.getItem().isTradable) {
                        listItemView.findViewById<TextView>(R.id.crafting_screen_list_item_amount_run).text =
                                Utils.reformatDoubleHumanReadable(ingredient.getItem().barterValue * ingredientAmount, 2)
                        listItemBarterValue += ingredient.getItem().barterValue * ingredientAmount
                    }
                }

                view!!.findViewById<LinearLayout>(R.id.crafting_screen_crafting_list).addView(listItemView)
            }

            //if EA is activated the stats of the item are set to the EA fields
            if (Utils.IOHelper.isEarlyAccess(activity!!)) {
                // The early access value adds time times runs times 10 to the ingredient total.
                // For example, time 60 with 2.5 runs adds 1500.
                listItemBarterValue += selectedItem!!.crafting!!.time * (craftingAmount / selectedItem!!.crafting!!.amountRun) * 10

                view!!.findViewById<TextView>(R.id.crafting_screen_crafting_list_item_value).text =
                        Utils.reformatDoubleHumanReadable(listItemBarterValue, 2) + " (" + selectedItem!!.barterValue + ")"
            }
        } else {
            return
        }
    }


    //adds the item with its amount value to the crafting list
    private fun addToList() {
        // An empty or "0" amount does not change the saved list.
        if (view!!.findViewById<EditText>(R.id.crafting_screen_items_amount).text == null ||
                view!!.findViewById<EditText>(R.id.crafting_screen_items_amount).text.toString() == "0" ||
                view!!.findViewById<EditText>(R.id.crafting_screen_items_amount).text.toString().isEmpty())
            return

        // selectedItem was set by the last calculation. The button that calls this is only shown
        // while that item is craftable.
        craftingList.setEntry(selectedItem!!.id, view!!.findViewById<EditText>(R.id.crafting_screen_items_amount).text.toString().toDoubleOrNull() ?: return)

        try {
            Utils.IOHelper.writeObject(thisContext, Utils.IOHelper.STATE_CRAFTING_LIST, craftingList)
        } catch (e: IOException) {
            e.printStackTrace()
            Utils.CreateToast(thisContext, e.toString(), true)
        } finally {
            // This runs whether or not the write succeeded, so it follows any error toast.
            Utils.CreateToast(thisContext, selectedItem!!.name + " - " + getString(R.string.added_to_list), false)
        }
    }

    /**
     * The crafting type is used directly as a spinner position. The list is redrawn here instead
     * of waiting for the selection listener. Because userSelect stays false, that listener will
     * not clear the name set below.
     */
    internal fun changeCraftingToItem(ingredientType: Int, item: Item, ingredientAmount: Double) {
        view!!.findViewById<Spinner>(R.id.crafting_screen_item_type_spinner).setSelection(ingredientType)
        redrawItemSpinner()

        craftingItem.setText(item.name)
        // Setting the amount fires the amount watcher, which recalculates for the new item. For
        // example, an ingredientAmount of 7.5 is written as "7.5".
        view!!.findViewById<EditText>(R.id.crafting_screen_items_amount).setText(ingredientAmount.toString())
    }

    private fun getSpinnerItems(type: Int): ArrayList<SpinnerItemHelper> {
        val result = ArrayList<SpinnerItemHelper>()
        // The separator entry has id -1 and is sorted together with the items, so where it ends up
        // depends on the comparator.
        result.add(SpinnerItemHelper(-1, thisContext.getString(R.string.cache_separator)))

        for (item in craftingDB.getCraftingItems(type)) {
            result.add(SpinnerItemHelper(item.id, item.name))
        }

        Collections.sort(result, SortSpinnerItemsByName())

        return result
    }
}
