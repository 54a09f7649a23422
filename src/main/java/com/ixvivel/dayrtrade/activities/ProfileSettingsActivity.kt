/*
 * Lets the user pick a starting city, transport, armor and equipment weight, then previews a
 * transport weight and saves the choices to stored settings. onCreate loads the Settings object
 * and three databases and builds the spinner adapters. presetValues then pushes the stored values
 * into the widgets. After that, the spinner and text listeners update the selected fields and call
 * executePreview. executePreview computes the weight shown in transport_weight and, when a weight
 * and city are set, calls saveState, which copies the selected fields into the shared settings
 * object and writes it out.
 */
package com.ixvivel.dayrtrade.activities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.customAdapter.ImageTextSpinnerAdapter
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Armor
import com.ixvivel.dayrtrade.objects.Settings
import com.ixvivel.dayrtrade.objects.Transport
import com.ixvivel.dayrtrade.objects.dataBases.ArmorDB
import com.ixvivel.dayrtrade.objects.dataBases.CityDB
import com.ixvivel.dayrtrade.objects.dataBases.TransportDB
import kotlinx.android.synthetic.main.activity_profile_settings_screen.*
import java.io.IOException

class ProfileSettingsActivity : BaseAppCompatActivity() {
    private val TAG = this::class.java.simpleName

    private lateinit var context: Context

    /**
     * Loaded once in onCreate; saveState changes this same instance before writing it.
     */
    private lateinit var settings: Settings
    private lateinit var cityDB: CityDB
    private lateinit var armorDB: ArmorDB
    private lateinit var transportDB: TransportDB

    /**
     * Zero means nothing has been selected yet; executePreview does nothing while
     * selectedTransportId is still zero.
     */
    private var selectedCityId: Int = 0
    private var selectedTransportId: Int = 0
    private var selectedArmorId: Int = 0

    private lateinit var transportAdapter: ImageTextSpinnerAdapter
    private lateinit var armorAdapter: ImageTextSpinnerAdapter
    private lateinit var cityArrayAdapter: ArrayAdapter<String>

    private var selectedTransport: Transport? = null
    private var selectedArmor: Armor? = null
    /**
     * Holds the Double parsed from the text field for the preview; selectedEquipmentWeight is the
     * Int copy that gets saved.
     */
    private var equipmentWeight: Double = 0.0
    private var selectedEquipmentWeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_settings_screen)
        context = this
        title = getString(R.string.profile_settings)

        afterCreated()
        setTypeFace()

        // Must be read before presetValues, which reads its fields.
        settings = Utils.IOHelper.getSettings(context)
        cityDB = CityDB(context)
        armorDB = ArmorDB(context)
        transportDB = TransportDB(context)

        cityArrayAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            cityDB.cityNameList
        )
        cityArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        starting_city_spinner.adapter = cityArrayAdapter

        transportAdapter = ImageTextSpinnerAdapter(context, transportDB.spinnerList, Utils.IOHelper.IMAGE_TYPE_TRANSPORT)
        transport_spinner.adapter = transportAdapter

        armorAdapter = ImageTextSpinnerAdapter(context, armorDB.spinnerList, Utils.IOHelper.IMAGE_TYPE_ARMOR)
        armor_spinner.adapter = armorAdapter

        // Runs after the adapters are set because setSelection positions index into them. It also
        // runs before the TextWatcher is added, so its setText does not trigger a weight update or
        // a save.
        presetValues()

        starting_city_spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>, selectedItemView: View?,
                position: Int, id: Long
            ) {
                // The city id is found by looking up the displayed name, because the city adapter
                // holds only strings.
                selectedCityId = cityDB.getCityIdByName(parentView.selectedItem.toString())
                executePreview()
            }
            override fun onNothingSelected(parentView: AdapterView<*>) {}
        }

        armor_spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>, selectedItemView: View?,
                position: Int, id: Long
            ) {
                // The id comes from the adapter's getItemId at the selected position rather than
                // from the position itself.
                selectedArmorId = armorAdapter.getItemId(parentView.selectedItemPosition).toInt()
                executePreview()
            }
            override fun onNothingSelected(parentView: AdapterView<*>) {}
        }

        transport_spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>, selectedItemView: View?,
                position: Int, id: Long
            ) {
                selectedTransportId = transportAdapter.getItemId(parentView.selectedItemPosition).toInt()
                executePreview()
            }
            override fun onNothingSelected(parentView: AdapterView<*>) {}
        }


        transport_weight_equipment_preload.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text, or a number too large for an Int, leaves the weight at 0 instead of
                // keeping the previous value.
                var weight = 0
                try{
                    if (charSequence.toString().isNotEmpty()) {
                        weight = Integer.valueOf(charSequence.toString())
                    }
                }catch (e: NumberFormatException) { e.printStackTrace() }

                selectedEquipmentWeight = weight
                executePreview()
            }
        })
    }

    private fun presetValues() {
        selectedCityId = settings.startingCity
        selectedEquipmentWeight = settings.equipmentLoad
        selectedTransportId = settings.transportId
        selectedArmorId = settings.armorId

        // Stored ids are treated as one-based list positions: an armor id of 3 selects position 2.
        // A value of -1 means unset and selects the first item.
        armor_spinner.setSelection(if (selectedArmorId != -1) selectedArmorId - 1 else 0)
        transport_spinner.setSelection(if (selectedTransportId != -1) selectedTransportId - 1 else 0)

        // A stored weight of -1 leaves the field empty, so no preview or save happens until the
        // user types a value.
        transport_weight_equipment_preload.setText(if (selectedEquipmentWeight != -1) selectedEquipmentWeight.toString() else "")

        // Unlike armor and transport, the city position is found by mapping the stored id to a
        // name and then finding that name's index in the adapter.
        starting_city_spinner.setSelection(
            if (selectedCityId != -1) cityArrayAdapter.getPosition(cityDB.getCityById(selectedCityId).name) else 0
        )
    }

    private fun executePreview(){
        // Without a chosen transport there is nothing to compute, so neither the preview nor the
        // save runs.
        if (selectedTransportId == 0) return
        selectedTransport = transportDB.getTransportById(selectedTransportId)
        selectedArmor = armorDB.getArmorById(selectedArmorId)

        // Preview and save only once an equipment weight has been entered
        when {
            transport_weight_equipment_preload.text != null && transport_weight_equipment_preload.text.isNotEmpty() -> {
                // The weight is parsed again from the field as a Double, apart from the Int kept
                // in selectedEquipmentWeight.
                equipmentWeight = transport_weight_equipment_preload.text.toString().toDouble()

                // Displayed weight is capacity / 100 × equipment weight. For example, a capacity
                // of 200 and a typed weight of 30 give 2 × 30 = 60, which is then formatted by
                // getFormattedWeight.
                transport_weight.text = (selectedTransport!!.capacity/100 * equipmentWeight).let{
                    Utils.getFormattedWeight(context, it)
                }

                // Saving happens on every preview that passes these checks, so each spinner change
                // or keystroke triggers a write.
                if (selectedCityId != -1 && selectedEquipmentWeight != -1) {
                    saveState()
                }
            }
        }
    }

    /**
     * Applies the same FreeMono typeface to each of the four settings labels.
     */
    private fun setTypeFace() {
        settings_title_label.typeface = Utils.FontManager.setFreeMono(context)
        settings_transport_label.typeface = Utils.FontManager.setFreeMono(context)
        settings_equipment_label.typeface = Utils.FontManager.setFreeMono(context)
        settings_starting_city_label.typeface = Utils.FontManager.setFreeMono(context)
    }

    private fun saveState() {
        // The shared settings object is updated before the write. If writeObject throws, the
        // in-memory settings still hold the new values even though they were not stored.
        settings.let{
            it.transportId = selectedTransportId
            it.startingCity = selectedCityId
            it.equipmentLoad = selectedEquipmentWeight
            it.armorId = selectedArmorId
        }

        try {
            // The object is written under the same STATE_SETTINGS key every time, so each save
            // replaces the previous one.
            Utils.IOHelper.writeObject(context, Utils.IOHelper.STATE_SETTINGS, settings)
            Utils.CreateToast(
                context,
                context.resources.getString(R.string.object_saved, settings.toString()),
                false
            )
        } catch(e : IOException) {
            e.printStackTrace()
            // The failure toast includes both the settings text and the exception text.
            Utils.CreateToast(
                context,
                context.resources.getString(R.string.object_not_saved, settings.toString(), e.toString()),
                true
            )
        }
    }
}
