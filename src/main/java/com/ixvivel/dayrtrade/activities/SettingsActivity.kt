/*
 * An Android settings screen that loads a stored Settings object, shows it through three spinners
 * and two switches, and writes each change straight back to storage. onCreate builds the
 * start-screen and cache spinners. onStart binds the language spinner and calls initSettings,
 * which reads Settings and restores the widgets. It then attaches the language and switch
 * listeners. The settings field is shared by every handler: they change it and persist it through
 * saveSettings. Several handlers then restart the app at the splash screen or recreate this
 * activity.
 */
package com.ixvivel.dayrtrade.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.LanguageSelector
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Settings
import com.ixvivel.dayrtrade.objects.StartScreenHelper
import java.io.IOException
import java.util.ArrayList

/**
 * Each cache entry pairs a spinner label with one of the companion ids, and clearCache maps a
 * chosen label back to its id.
 */
class SettingsActivity : BaseAppCompatActivity() {

    private val TAG = javaClass.simpleName

    /**
     * Holds this activity itself; it is assigned first in onCreate because the helpers built there
     * dereference it with !!.
     */
    private var context: Context? = null
    private var languageSelector: LanguageSelector? = null
    private var startScreenArrayAdapter: ArrayAdapter<String>? = null
    private var languagesArrayAdapter: ArrayAdapter<String>? = null
    private var cacheArrayAdapter: ArrayAdapter<String>? = null

    /**
     * The order of entries is the order of the cache spinner, so position i in the spinner is
     * cacheList[i].
     */
    private val cacheList = ArrayList<Cache>()
    /**
     * Null until initSettings runs in onStart; every handler below dereferences it with !!.
     */
    private var settings: Settings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_screen)
        this.context = this
        title = getString(R.string.app_settings)

        languageSelector = LanguageSelector(context!!)
        val startScreenHelper = StartScreenHelper(context!!)

        init()
        // Must run before the cache adapter is built below, because getNameList copies the names
        // at that moment and later additions would not reach the spinner.
        initCacheList()
        afterCreated()

        languagesArrayAdapter = object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languageSelector!!.languageNameList) {}
        startScreenArrayAdapter = object : ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_item, startScreenHelper.namesList) {}
        cacheArrayAdapter = object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getNameList(cacheList)) {}
        startScreenArrayAdapter!!.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)

        val startScreenDropDown = findViewById<Spinner>(R.id.settings_change_start_screen)
        startScreenDropDown.adapter = startScreenArrayAdapter
        startScreenDropDown.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Saving only on a real change keeps the restore in initSettings from causing a
                // redundant write, since setSelection reports the stored position again.
                if (settings!!.startScreen != position) {
                    settings!!.startScreen = position
                    saveSettings()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        cacheArrayAdapter!!.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)

        val cacheDropDown = findViewById<Spinner>(R.id.settings_clear_cache)
        cacheDropDown.adapter = cacheArrayAdapter
        cacheDropDown.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The first entry is the separator with id -1, so the spinner's initial selection
                // of position 0 matches no branch in clearCache and deletes nothing.
                clearCache(parent.selectedItem.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }


    }

    override fun onStart() {
        super.onStart()
        // The adapter has to be attached before initSettings, because initSettings looks up the
        // stored language's position in it and selects that row.
        languagesArrayAdapter!!.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)

        val languageDropDown = findViewById<Spinner>(R.id.settings_change_language)
        languageDropDown.adapter = languagesArrayAdapter

        initSettings()

        // This listener is attached after initSettings has already selected the stored language.
        // When that selection is reported, setLanguage sees the same name and does nothing.
        languageDropDown.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                setLanguage(parent.selectedItem.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        val isEarlyAccess = findViewById<Switch>(R.id.settings_activate_early_access)
        // Both branches store the new flag, save, and restart at the splash screen; they differ
        // only in the value written.
        isEarlyAccess.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
                // The listener is attached after initSettings has set the switch, so restoring a
                // stored true does not trigger a restart.
                if (btn.isChecked) {
                    settings!!.isEarlyAccess = true
                    saveSettings()
                    Utils.openActivity(this@SettingsActivity, SplashScreenActivity::class.java, true)
                } else {
                    settings!!.isEarlyAccess = false
                    saveSettings()
                    Utils.openActivity(this@SettingsActivity, SplashScreenActivity::class.java, true)
                }
            }
        })

        val isDebugToasts = findViewById<Switch>(R.id.settings_activate_debug)
        isDebugToasts.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
                if (btn.isChecked) {
                    settings!!.isDebugToasts = true
                    saveSettings()
                    Utils.openActivity(this@SettingsActivity, SplashScreenActivity::class.java, true)
                } else {
                    settings!!.isDebugToasts = false
                    saveSettings()
                    Utils.openActivity(this@SettingsActivity, SplashScreenActivity::class.java, true)
                }
            }
        })

        val settingsToggle = findViewById<LinearLayout>(R.id.settings_activate_advanced_settings)
        settingsToggle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                toggleAdvancedSettings()
            }
        })
    }

    /**
     * Starts from a default Settings so that a failed read (IOException or ClassNotFoundException)
     * leaves usable defaults instead of null.
     */
    private fun initSettings() {
        settings = Settings()
        try {
            settings = Utils.IOHelper.readObject(context!!, Utils.IOHelper.STATE_SETTINGS) as Settings
            Utils.CreateToast(context!!, context!!.resources.getString(R.string.object_loaded, settings!!.javaClass.simpleName), true)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        // Switches are only ever turned on here; a false flag leaves the switch in its layout
        // state.
        if (settings!!.isEarlyAccess) {
            val isEarlyAccess = findViewById<Switch>(R.id.settings_activate_early_access)
            isEarlyAccess.isChecked = true
        }

        if (settings!!.isDebugToasts) {
            val isDebugToasts = findViewById<Switch>(R.id.settings_activate_debug)
            isDebugToasts.isChecked = true
        }

        // The advanced section is revealed when either flag is set. For example, early access
        // false and debug toasts true reveals it, while both false leaves it hidden.
        if (!settings!!.isEarlyAccess) {
            if (settings!!.isDebugToasts) {
                toggleAdvancedSettings()
            }
        } else {
            toggleAdvancedSettings()
        }

        val languageDropDown = findViewById<Spinner>(R.id.settings_change_language)
        languageDropDown.setSelection(languagesArrayAdapter!!.getPosition(settings!!.language))

        val startScreenDropDown = findViewById<Spinner>(R.id.settings_change_start_screen)
        // startScreen is used directly as a spinner position, so it is an index into
        // StartScreenHelper.namesList.
        startScreenDropDown.setSelection(settings!!.startScreen)

        val appVersion = findViewById<TextView>(R.id.settings_app_version)
        appVersion.text = Utils.IOHelper.getVersion(context!!)
    }

    /**
     * Resolves the chosen label to its id. An unmatched name or the separator (both -1) falls
     * through every branch and does nothing. Every branch except SHOPPING_LIST leaves this screen
     * afterwards.
     */
    private fun clearCache(cacheName: String) {
        when (getCacheIdByName(cacheName)) {

            // Wipes all stored states plus the shopping list and settings objects, then restarts
            // from the splash screen.
            ALL -> {
                Utils.IOHelper.removeAllStates(this@SettingsActivity)
                Utils.IOHelper.deleteObject(this@SettingsActivity, Utils.IOHelper.STATE_SHOPPING_LIST)
                Utils.IOHelper.deleteObject(this@SettingsActivity, Utils.IOHelper.STATE_SETTINGS)
                Utils.openActivity(this@SettingsActivity, SplashScreenActivity::class.java, true)
            }

            // Removes only the three trade states, then opens TradingRoutesActivity.
            TRADES -> {
                Utils.IOHelper.removeState(this@SettingsActivity, Utils.IOHelper.STATE_CITY_TRADE_ROUTES)
                Utils.IOHelper.removeState(this@SettingsActivity, Utils.IOHelper.STATE_CITY_TRADE_SELLING)
                Utils.IOHelper.removeState(this@SettingsActivity, Utils.IOHelper.STATE_CITY_TRADE_AMOUNT)
                Utils.openActivity(this@SettingsActivity, TradingRoutesActivity::class.java, true)
            }

            // Resets the four profile fields to -1 but keeps the remaining settings, such as
            // language and flags, and saves them.
            PROFILE_SETTINGS -> {
                settings!!.transportId = -1
                settings!!.equipmentLoad = -1
                settings!!.startingCity = -1
                settings!!.armorId = -1
                saveSettings()
                Utils.openActivity(this@SettingsActivity, SplashScreenActivity::class.java, true)
            }

            SETTINGS -> {
                Utils.IOHelper.deleteObject(this@SettingsActivity, Utils.IOHelper.STATE_SETTINGS)
                Utils.openActivity(this@SettingsActivity, SplashScreenActivity::class.java, true)
            }

            SHOPPING_LIST -> Utils.IOHelper.deleteObject(this@SettingsActivity, Utils.IOHelper.STATE_SHOPPING_LIST)
        }
    }

    /**
     * The equality check stops an endless loop: after recreate, initSettings reselects the stored
     * language, and that selection must not recreate the activity again.
     */
    private fun setLanguage(language: String) {
        if (language != settings!!.language) {
            settings!!.language = language
            saveSettings()
            recreate()
        }
    }

    /**
     * One-way, despite the name: it hides the toggle row and shows the list, and calling it twice
     * leaves the same state.
     */
    private fun toggleAdvancedSettings() {
        findViewById<LinearLayout>(R.id.settings_activate_advanced_settings).visibility = View.GONE
        findViewById<LinearLayout>(R.id.settings_advanced_settings_list).visibility = View.VISIBLE
    }

    private fun init() {
        val toolbarLabel = findViewById<TextView>(R.id.toolbar_label_settings)
        toolbarLabel.typeface = Utils.FontManager.setFreeMono(context!!)
        val toolbarLabelAdvanced = findViewById<TextView>(R.id.toolbar_label_advanced_settings)
        toolbarLabelAdvanced.typeface = Utils.FontManager.setFreeMono(context!!)
        val toolbarLabelInfo = findViewById<TextView>(R.id.settings_toolbar_label_info)
        toolbarLabelInfo.typeface = Utils.FontManager.setFreeMono(context!!)
    }

    private fun initCacheList() {
        cacheList.add(Cache(SEPARATOR, getString(R.string.cache_separator)))
        cacheList.add(Cache(ALL, getString(R.string.cache_all)))
        cacheList.add(Cache(TRADES, getString(R.string.cache_trade)))
        cacheList.add(Cache(PROFILE_SETTINGS, getString(R.string.cache_profile_settings)))
        cacheList.add(Cache(SETTINGS, getString(R.string.cache_settings)))
        cacheList.add(Cache(SHOPPING_LIST, getString(R.string.cache_shopping_list)))
    }

    /**
     * Keeps the input order, so label positions match cacheList positions.
     */
    internal fun getNameList(caches: ArrayList<Cache>): List<String> {
        val nameList = ArrayList<String>()
        for (cache in caches) {
            nameList.add(cache.name)
        }
        return nameList
    }

    /**
     * Linear search where the first matching label wins. It returns -1 when no label matches, the
     * same value as SEPARATOR.
     */
    private fun getCacheIdByName(cacheName: String): Int {
        for (cache in cacheList) {
            if (cache.name == cacheName) {
                return cache.id
            }
        }
        return -1
    }

    /**
     * A failed write is only logged. The in-memory settings keep the change, so this screen and
     * the stored copy can differ.
     */
    internal fun saveSettings() {
        try {
            Utils.IOHelper.writeObject(context!!, Utils.IOHelper.STATE_SETTINGS, settings!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    inner class Cache(internal var id: Int, internal var name: String)

    companion object {

        /**
         * These ids are the cases clearCache switches on; SEPARATOR (-1) has no case, so choosing
         * it does nothing.
         */
        private val SEPARATOR = -1
        private val ALL = 0
        private val TRADES = 1
        private val PROFILE_SETTINGS = 2
        private val SETTINGS = 3
        private val SHOPPING_LIST = 4
    }

}
