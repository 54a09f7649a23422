/*
 * Shows a searchable list of weapons, filtered by category, next to a preview pane with one
 * weapon's stats. onStart opens WeaponDB and ItemDB and wires up the search field, the category
 * radio group and the preview close button. The search field and the radio group both call
 * listItems, which rebuilds the rows for the current text and selectedCategory. Tapping a row
 * calls showItem, which sets itemPreviewVisible and fills the preview. toggleLists turns that flag
 * and the screen rotation into pane visibility, and onBackPressed reads the same flag. The
 * database fields are assigned only in onStart, so listItems and showItem depend on it having run.
 */
package com.ixvivel.dayrtrade.activities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.helper.Utils.DisplayTools
import com.ixvivel.dayrtrade.helper.Utils.FontManager
import com.ixvivel.dayrtrade.helper.Utils.IOHelper
import com.ixvivel.dayrtrade.objects.Weapon
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB
import com.ixvivel.dayrtrade.objects.dataBases.WeaponDB

class WeaponListActivity : BaseAppCompatActivity() {

    /**
     * Holds the activity itself, set in onCreate, and is passed to font, image and database
     * helpers.
     */
    private lateinit var context: Context
    /**
     * Both databases are lateinit and are created anew on each onStart, so reading them before the
     * first onStart throws UninitializedPropertyAccessException.
     */
    private lateinit var weaponDB: WeaponDB
    private lateinit var itemDB: ItemDB
    /**
     * Set to true by showItem and set to false by the close button or by back in portrait;
     * toggleLists and onBackPressed read it.
     */
    private var itemPreviewVisible = false
    /**
     * Changed only by the radio group listener, and an unrecognised checked id keeps the previous
     * value.
     */
    private var selectedCategory = Weapon.COLD
    /**
     * Kept so the next onStart can remove it; on the first start it is still null when handed to
     * removeTextChangedListener.
     */
    private var searchWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weapon_list)

        context = this

        setTitle(getString(R.string.weapon_list))

        init()

        afterCreated()
    }

    private fun init() {
        findViewById<TextView>(R.id.weapon_screen_title_label).typeface = FontManager.setFreeMono(context)
        findViewById<TextView>(R.id.weapon_list_item_preview_name).typeface = FontManager.setFreeMono(context)
    }

    override fun onStart() {
        super.onStart()

        weaponDB = WeaponDB(context)
        itemDB = ItemDB(context)

        // The watcher of an earlier start is removed first, so each keystroke lists once.
        findViewById<EditText>(R.id.weapon_list_search).removeTextChangedListener(searchWatcher)
        searchWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each change relists using the whole current text, not just the changed range.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listItems(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
        findViewById<EditText>(R.id.weapon_list_search).addTextChangedListener(searchWatcher)

        findViewById<RadioGroup>(R.id.weapon_list_category_radio_group).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // For example, checking weapon_list_category_2 sets FIREARMS and then relists
                // using the text already in the search field, so search and category always
                // combine.
                selectedCategory = when (checkedId) {
                    R.id.weapon_list_category_0 -> Weapon.COLD
                    R.id.weapon_list_category_1 -> Weapon.CROSSBOW
                    R.id.weapon_list_category_2 -> Weapon.FIREARMS
                    R.id.weapon_list_category_3 -> Weapon.EXPLOSIVE
                    else -> selectedCategory
                }
                listItems(findViewById<EditText>(R.id.weapon_list_search).text.toString())
            }
        })

        findViewById<ImageButton>(R.id.weapon_list_item_preview_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Closing clears the flag before toggleLists, so in portrait the list pane comes
                // back.
                itemPreviewVisible = false
                toggleLists()
            }
        })

        // Makes pane visibility match the current flag before the list is filled.
        toggleLists()

        // List the weapons of the selected category that match the current search text
        listItems(findViewById<EditText>(R.id.weapon_list_search).text.toString())
    }

    private fun listItems(value: String) {
        // Clearing first means repeated calls replace the rows instead of appending duplicates.
        findViewById<LinearLayout>(R.id.weapon_list).removeAllViews()
        // Each row's click listener captures its own weapon, so tapping a row previews exactly
        // that entry.
        for (weapon in weaponDB.getItemsContainedWithCategory(value, selectedCategory)) {
            // With a null parent, the layout params declared on the row's root element are not
            // applied.
            val itemHolder = LayoutInflater.from(context).inflate(R.layout.item_list_item, null)
            itemHolder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showItem(weapon)
                }
            })
            // The icon is loaded from assets keyed by weapon.itemId, the same lookup showItem uses
            // for the preview.
            itemHolder.findViewById<ImageView>(R.id.item_list_item_icon).setImageBitmap(IOHelper.getImageFromAssets(context, IOHelper.IMAGE_TYPE_ITEM, weapon.itemId))
            itemHolder.findViewById<TextView>(R.id.item_list_item_name).text = weapon.name
            findViewById<LinearLayout>(R.id.weapon_list).addView(itemHolder)
        }
    }

    override fun onBackPressed() {
        if (itemPreviewVisible && DisplayTools.rotation(this) == DisplayTools.PORTRAIT) {
            // In portrait, back closes the preview instead of leaving the activity.
            itemPreviewVisible = !itemPreviewVisible
            toggleLists()
        } else {
            super.onBackPressed()
        }
    }

    private fun showItem(weapon: Weapon) {
        // The flag and visibility are updated before the fields are filled, so the pane is shown
        // even on a repeated tap of the same row.
        itemPreviewVisible = true
        toggleLists()

        findViewById<ImageView>(R.id.weapon_list_item_preview_icon).setImageBitmap(IOHelper.getImageFromAssets(context, IOHelper.IMAGE_TYPE_ITEM, weapon.itemId))
        findViewById<TextView>(R.id.weapon_list_item_preview_name).text = weapon.name
        findViewById<TextView>(R.id.weapon_list_item_weight).text = Utils.getFormattedWeight(this, weapon.weight)
        // Damage is shown as a range, e.g. dmgMin 3 and dmgMax 7 give "3 - 7".
        findViewById<TextView>(R.id.weapon_list_item_damage).text = "${weapon.dmgMin} - ${weapon.dmgMax}"

        // The armor pierce row is shown only when the flag is true, and its text is a fixed
        // string, not a value from the weapon.
        if (weapon.armorPierce) {
            findViewById<LinearLayout>(R.id.weapon_list_armor_pierce).visibility = View.VISIBLE
            findViewById<TextView>(R.id.weapon_list_item_armor_pierce).text = getString(R.string.deals_double_damage)
        } else {
            findViewById<LinearLayout>(R.id.weapon_list_armor_pierce).visibility = View.GONE
        }

        findViewById<TextView>(R.id.weapon_list_item_range).text = weapon.range.toString()
        findViewById<TextView>(R.id.weapon_list_item_action_points).text = weapon.actionPoints.toString()

        // A munition of -1 hides the ammo row; any other value is looked up as an item id in
        // itemDB and its name is shown.
        if (weapon.munition != -1) {
            findViewById<LinearLayout>(R.id.weapon_list_ammo_box).visibility = View.VISIBLE
            findViewById<TextView>(R.id.weapon_list_item_ammo).text = itemDB.getItemById(weapon.munition).name
        } else {
            findViewById<LinearLayout>(R.id.weapon_list_ammo_box).visibility = View.GONE
        }
    }

    /**
     * In portrait only one pane is visible at a time. In landscape only the preview is toggled
     * and the list stays as it is. Other rotations change nothing.
     */
    private fun toggleLists() {
        if (itemPreviewVisible && DisplayTools.rotation(this) == DisplayTools.PORTRAIT) {
            findViewById<LinearLayout>(R.id.weapon_list_item_preview).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.weapon_list_view).visibility = View.GONE
        } else if (!itemPreviewVisible && DisplayTools.rotation(this) == DisplayTools.PORTRAIT) {
            findViewById<LinearLayout>(R.id.weapon_list_item_preview).visibility = View.GONE
            findViewById<LinearLayout>(R.id.weapon_list_view).visibility = View.VISIBLE
        } else if (itemPreviewVisible && DisplayTools.rotation(this) == DisplayTools.LANDSCAPE) {
            findViewById<LinearLayout>(R.id.weapon_list_item_preview).visibility = View.VISIBLE
        } else if (!itemPreviewVisible && DisplayTools.rotation(this) == DisplayTools.LANDSCAPE) {
            findViewById<LinearLayout>(R.id.weapon_list_item_preview).visibility = View.GONE
        }
    }
}
